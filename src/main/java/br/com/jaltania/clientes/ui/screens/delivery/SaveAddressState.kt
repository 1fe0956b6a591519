/*
 * Steps of saving an address: idle, loading, suggested matches to choose from, success, or an
 * error message.
 */
package br.com.jaltania.clientes.ui.screens.delivery

sealed interface SaveAddressState {
    object Idle : SaveAddressState
    object Loading : SaveAddressState
    data class SuggestionsFound(val suggestions: List<SuggestedAddress>) : SaveAddressState
    object Success : SaveAddressState
    data class Error(val message: String) : SaveAddressState
}
