/*
 * Renders a back-arrow icon button. Its click pops the navigation back stack through a
 * PopBackStackAction that shares the NavController passed to the constructor.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class CheckoutIconButtonContent(private val navController: NavController) {
    @Composable
    operator fun invoke() {
        // A new PopBackStackAction is built on each recomposition. It holds no state beyond the
        // controller.
        IconButton(onClick = PopBackStackAction(navController)) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
            )
        }
    }
}
