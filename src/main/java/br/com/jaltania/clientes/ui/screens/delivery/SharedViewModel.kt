/*
 * Holds cart and user state shared across screens and changes it only through onEvent. Each event
 * replaces its field wholesale, so the cart is never merged with earlier items.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SharedViewModel : ViewModel() {

    private val _sharedState = MutableStateFlow(SharedState())
    val sharedState: StateFlow<SharedState> = _sharedState.asStateFlow()

    fun onEvent(event: SharedEvent) {
        when (event) {
            is SharedEvent.UpdateCarrinho -> {
                _sharedState.update { it.copy(carrinho = event.itens) }
            }
            is SharedEvent.LoginSuccess -> {
                _sharedState.update { it.copy(usuario = event.user) }
            }
            is SharedEvent.Logout -> {
                // Logout clears both cart and user by returning to the defaults.
                _sharedState.update { SharedState() }
            }
        }
    }
}
