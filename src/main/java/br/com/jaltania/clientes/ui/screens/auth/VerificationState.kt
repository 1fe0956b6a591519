/*
 * Models a verification request as idle, in progress, or finished with a success or error message.
 */
package br.com.jaltania.clientes.ui.screens.auth

sealed interface VerificationState {
    object Idle : VerificationState
    object Loading : VerificationState
    data class Success(val message: String) : VerificationState
    data class Error(val message: String) : VerificationState
}
