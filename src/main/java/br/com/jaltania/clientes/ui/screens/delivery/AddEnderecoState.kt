/*
 * Outcome of adding an address: Idle before any attempt, then Loading, then Success or an Error
 * with a message.
 */
package br.com.jaltania.clientes.ui.screens.delivery

sealed interface AddEnderecoState {
    object Idle : AddEnderecoState
    object Loading : AddEnderecoState
    object Success : AddEnderecoState
    data class Error(val message: String) : AddEnderecoState
}
