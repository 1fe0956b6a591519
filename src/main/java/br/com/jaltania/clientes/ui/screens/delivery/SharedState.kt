/*
 * Cross-screen state: cart items and the user, null when nobody is logged in.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.User
import br.com.jaltania.clientes.ui.screens.mesa.ItemComanda

data class SharedState(
    val carrinho: List<ItemComanda> = emptyList(),
    val usuario: User? = null
)
