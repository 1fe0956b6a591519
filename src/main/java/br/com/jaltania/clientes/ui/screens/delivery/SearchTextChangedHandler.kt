/*
 * Wraps each new search text in a search-changed event and forwards it to the view model.
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal class SearchTextChangedHandler(
    private val viewModel: MenuDeliveryViewModel
) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.onEvent(MenuDeliveryEvent.OnSearchTextChanged(text))
}
