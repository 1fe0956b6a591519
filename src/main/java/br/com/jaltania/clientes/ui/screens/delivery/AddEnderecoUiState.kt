/*
 * Immutable snapshot of the address form. Text fields default to empty strings, CEP lookup and
 * save progress each start Idle, and street suggestions start empty with no fetch in progress.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.api.AddressSuggestion

data class AddEnderecoUiState(
    val cep: String = "",
    val logradouro: String = "",
    val numero: String = "",
    val complemento: String = "",
    val bairro: String = "",
    val cidade: String = "",
    val uf: String = "",
    val cepLookupState: CepLookupState = CepLookupState.Idle,
    val saveState: SaveAddressState = SaveAddressState.Idle,
    val streetSuggestions: List<AddressSuggestion> = emptyList(),
    val isFetchingSuggestions: Boolean = false
)
