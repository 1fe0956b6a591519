/*
 * Provides the close button for the order status top bar. Tapping it goes to Home after clearing
 * the entire back stack, so back cannot return to the status screen or to anything that was under
 * it.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.Screen

internal class StatusPedidoCloseIconContent(private val navController: NavController) {
    @Composable
    fun Content() {
        IconButton(onClick = {
            navController.navigate(Screen.Home.route) {
                // The whole back stack is popped (Home is often not on it) before a fresh Home is
                // pushed, so the status screen leaves the back stack.
                popUpTo(0) { inclusive = true }
            }
        }) {
            // Tinted white to stand out on the primary-coloured top bar that StatusPedidoScreen
            // gives it.
            Icon(Icons.Default.Close, "Sair", tint = Color.White)
        }
    }
}
