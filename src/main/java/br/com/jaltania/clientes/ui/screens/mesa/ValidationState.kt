/*
 * Lists the states of QR validation and check-in; IdentificationRequired carries the validated
 * table data forward so the identification step can use it.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import br.com.jaltania.clientes.data.model.ValidacaoQrCodeResponse

sealed interface ValidationState {
    object Idle : ValidationState
    object Loading : ValidationState
    data class Error(val message: String) : ValidationState
    data class IdentificationRequired(val validacaoData: ValidacaoQrCodeResponse) : ValidationState
    data class Success(val data: ValidacaoQrCodeResponse) : ValidationState
}
