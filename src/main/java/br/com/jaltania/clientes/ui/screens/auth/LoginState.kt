/*
 * Tracks login screen progress: idle, loading, success, or an error message.
 */
package br.com.jaltania.clientes.ui.screens.auth

sealed interface LoginState {
    object Idle : LoginState
    object Loading : LoginState
    object Success : LoginState
    data class Error(val message: String) : LoginState
}
