/*
 * Draws a back-arrow icon button that, when tapped, pops the current screen from the back stack of
 * the NavController given at construction.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/**
 * Botão de voltar exibido no [StatusPedidoMesaScreen].
 */
internal class StatusPedidoMesaBackButtonContent(private val navController: NavController) {
    @Composable
    fun invoke() {
        // The action object is itself the click handler, since it implements () -> Unit.
        IconButton(onClick = StatusPedidoMesaPopBackAction(navController = navController)) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Voltar"
            )
        }
    }
}
