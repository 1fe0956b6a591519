/*
 * Holds one immutable snapshot of the table menu screen: loading and error flags, restaurant data,
 * the current order items, dialog visibility, order sending status, and search and category
 * filters with the filtered menu.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import br.com.jaltania.clientes.data.model.Categoria
import br.com.jaltania.clientes.data.model.Produto
import br.com.jaltania.clientes.data.model.RestauranteDetalheResponse

/**
 * Every field has a default, so MenuMesaUiState() is a valid starting state; filteredCardapio is
 * stored rather than computed from searchText or selectedCategoryId, so it changes only when a new
 * copy sets it.
 */
data class MenuMesaUiState(
    val isLoading: Boolean = false,
    val restaurante: RestauranteDetalheResponse? = null,
    val error: String? = null,
    val selectedProduto: Produto? = null,
    val comanda: List<ItemComanda> = emptyList(),
    val showComandaDialog: Boolean = false,
    val isSendingOrder: Boolean = false,
    val pedidoEnviadoComSucesso: Boolean = false,
    val searchText: String = "",
    val selectedCategoryId: Int? = null,
    val filteredCardapio: List<Categoria> = emptyList()
)
