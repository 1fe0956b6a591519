package br.com.jaltania.clientes.ui.screens.mesa

import br.com.jaltania.clientes.data.model.ItemOpcional
import br.com.jaltania.clientes.data.model.Produto

/**
 * Eventos que a UI pode disparar para o ViewModel.
 */
sealed interface MenuMesaEvent {

    object OnConfirmPedido : MenuMesaEvent

    /**
     * Carries no price, but ItemComanda requires precoTotal, so the total is computed when the
     * item is built.
     */
    data class OnAddToCart(
        val produto: Produto,
        val quantidade: Int,
        val opcionais: List<ItemOpcional>
    ) : MenuMesaEvent

    // Recebe o ID da categoria selecionada (pode ser null).
    data class OnCategorySelected(
        val categoryId: Int?
    ) : MenuMesaEvent

    // Evento para lidar com a mudança no texto de busca.
    data class OnSearchTextChanged(
        val text: String
    ) : MenuMesaEvent

    object OnShowComanda : MenuMesaEvent
    object OnDismissComandaDialog : MenuMesaEvent
    /**
     * Equality includes the random UUID id, so entries with the same product, quantity and options
     * stay distinct.
     */
    data class OnRemoveFromComanda(val item: ItemComanda) : MenuMesaEvent
    object OnPedidoSuccessNavigationDone : MenuMesaEvent

    data class OnProdutoClicked(val produto: Produto) : MenuMesaEvent
    object OnDismissProdutoDialog : MenuMesaEvent
}
