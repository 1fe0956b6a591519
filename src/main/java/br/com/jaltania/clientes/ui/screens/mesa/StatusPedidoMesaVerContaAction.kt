package br.com.jaltania.clientes.ui.screens.mesa

/**
 * Repassa ao ViewModel o pedido de ver a conta.
 */
internal class StatusPedidoMesaVerContaAction(private val viewModel: StatusPedidoMesaViewModel) :
    () -> Unit {
    override fun invoke() {
        // Holds no state; every call forwards straight to the ViewModel.
        viewModel.onVerConta()
    }
}
