/*
 * Forwards a selected payment method key to CheckoutViewModel.processarPagamento wherever a String
 * callback is expected.
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal class PaymentMethodSelectedHandler(private val viewModel: CheckoutViewModel) : Function1<String, Unit> {
    override fun invoke(metodoKey: String) {
        viewModel.processarPagamento(metodoKey)
    }
}
