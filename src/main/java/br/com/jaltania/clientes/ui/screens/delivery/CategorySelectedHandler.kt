/*
 * Forwards a selected category id, or null, to the view model as a category-selected event.
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal class CategorySelectedHandler(
    private val viewModel: MenuDeliveryViewModel
) : (Int?) -> Unit {
    override fun invoke(categoryId: Int?) = viewModel.onEvent(MenuDeliveryEvent.OnCategorySelected(categoryId))
}
