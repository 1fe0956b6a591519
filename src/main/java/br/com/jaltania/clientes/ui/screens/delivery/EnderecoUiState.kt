/*
 * Immutable snapshot of the address screen: loading flag, fetched addresses, error text and search
 * query.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.Endereco

data class EnderecoUiState(
    val isLoading: Boolean = false,
    val enderecos: List<Endereco> = emptyList(),
    val error: String? = null,
    val searchText: String = ""
)
