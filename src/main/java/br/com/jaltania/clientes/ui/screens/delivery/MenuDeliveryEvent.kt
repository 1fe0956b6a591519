/*
 * Defines the closed set of delivery menu events, each a singleton object when it carries no data,
 * or a data class holding the text, ids, product or cart choices involved. Being sealed, a `when`
 * over these events can be exhaustive without an else branch.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.ItemOpcional
import br.com.jaltania.clientes.data.model.Produto
import br.com.jaltania.clientes.ui.screens.mesa.ItemComanda

sealed interface MenuDeliveryEvent {
    object OnProceedToCheckout : MenuDeliveryEvent
    data class OnSearchTextChanged(val text: String) : MenuDeliveryEvent
    /**
     * `categoryId` is nullable, so null is a value distinct from every category id.
     */
    data class OnCategorySelected(val categoryId: Int?) : MenuDeliveryEvent

    data class OnEnderecoSelecionado(val enderecoId: Int) : MenuDeliveryEvent
    object OnApplyCupom : MenuDeliveryEvent
    data class OnCupomCodeChanged(val code: String) : MenuDeliveryEvent
    object OnCheckoutSuccess : MenuDeliveryEvent
    object OnConfirmarPedido : MenuDeliveryEvent
    data class OnProdutoClicked(val produto: Produto) : MenuDeliveryEvent
    object OnDismissProdutoDialog : MenuDeliveryEvent
    /**
     * Data class equality compares product, quantity and the optional items list, contents
     * included.
     */
    data class OnAddToCart(val produto: Produto, val quantidade: Int, val opcionais: List<ItemOpcional>) : MenuDeliveryEvent
    data class OnRemoveFromComanda(val item: ItemComanda) : MenuDeliveryEvent

}
