/*
 * Events a screen sends to SharedViewModel to replace the cart, record a logged-in user, or log
 * out.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.User
import br.com.jaltania.clientes.ui.screens.mesa.ItemComanda

sealed interface SharedEvent {
    data class UpdateCarrinho(val itens: List<ItemComanda>) : SharedEvent
    data class LoginSuccess(val user: User) : SharedEvent
    object Logout : SharedEvent
}
