/*
 * Event carrying a rating score and a comment for an order.
 */
package br.com.jaltania.clientes.ui.screens.delivery

sealed interface StatusPedidoEvent {
    data class EnviarAvaliacao(val nota: Int, val comentario: String) : StatusPedidoEvent
}
