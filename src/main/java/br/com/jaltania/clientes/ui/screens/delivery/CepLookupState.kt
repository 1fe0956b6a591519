/*
 * Progress of a CEP lookup. Only Success holds the CepResponse, and Error holds a message for
 * display.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.CepResponse

sealed interface CepLookupState {
    object Idle : CepLookupState
    object Loading : CepLookupState
    data class Error(val message: String) : CepLookupState
    data class Success(val data: CepResponse) : CepLookupState
}
