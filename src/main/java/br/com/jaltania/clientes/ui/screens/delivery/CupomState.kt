/*
 * Tracks coupon validation for the screen: idle, waiting, the validated response, or an error
 * message.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.ValidarCupomResponse

sealed interface CupomState {
    object Idle : CupomState
    object Loading : CupomState
    data class Success(val response: ValidarCupomResponse) : CupomState
    data class Error(val message: String) : CupomState
}
