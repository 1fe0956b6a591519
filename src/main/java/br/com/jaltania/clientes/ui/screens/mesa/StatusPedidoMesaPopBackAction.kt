package br.com.jaltania.clientes.ui.screens.mesa

import androidx.navigation.NavController

/** Remove a tela de status do back stack. */
internal class StatusPedidoMesaPopBackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        // The Boolean result is ignored; with nothing to pop, the call does nothing.
        navController.popBackStack()
    }
}
