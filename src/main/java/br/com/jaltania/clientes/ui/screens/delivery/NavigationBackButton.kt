/*
 * Renders a back-arrow icon button that pops the navigation back stack when tapped.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/* package */ internal class NavigationBackButton(private val navController: NavController) {
    @Composable
    fun invoke() {
        // The pop runs only on tap, and the Boolean that popBackStack returns is not checked.
        IconButton(
            onClick = { navController.popBackStack() },
            content = { Icon(Icons.Default.ArrowBack, contentDescription = "Voltar") },
        )
    }
}
