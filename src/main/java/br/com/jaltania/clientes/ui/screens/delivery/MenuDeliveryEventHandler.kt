/*
 * Forwards every event it receives unchanged to the view model's onEvent.
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal class MenuDeliveryEventHandler(
    private val viewModel: MenuDeliveryViewModel
) : (MenuDeliveryEvent) -> Unit {
    override fun invoke(event: MenuDeliveryEvent) = viewModel.onEvent(event)
}
