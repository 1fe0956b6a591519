/*
 * Models the authentication screen's states: idle, loading, an error message, and success
 * variants, one recording whether login began from checkout.
 */
package br.com.jaltania.clientes.ui.screens.auth

import br.com.jaltania.clientes.data.model.AuthResponse

sealed interface AuthState {
    object Idle : AuthState
    object Loading : AuthState
    data class Success(val data: AuthResponse?) : AuthState
    data class LoginSuccess(val fromCheckout: Boolean) : AuthState
    object RegistrationSuccess : AuthState
    data class Error(val message: String) : AuthState
}
