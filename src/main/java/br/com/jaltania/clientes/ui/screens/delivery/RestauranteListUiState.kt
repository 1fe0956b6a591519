/*
 * Screen state snapshot; restaurantes holds the list after the search filter, not the full fetched
 * list.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.RestauranteListItem

data class RestauranteListUiState(
    val isLoading: Boolean = false,
    val restaurantes: List<RestauranteListItem> = emptyList(),
    val error: String? = null,
    val searchText: String = ""
)
