/*
 * Models a payment request's outcome as idle, loading, a generated Pix response, or an error
 * message.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.GerarPixResponse

sealed interface PaymentResultState {
    object Idle : PaymentResultState
    object Loading : PaymentResultState
    data class PixGerado(val data: GerarPixResponse) : PaymentResultState
    /**
     * Carries only text for display, with no exception or code.
     */
    data class Error(val message: String) : PaymentResultState
}
