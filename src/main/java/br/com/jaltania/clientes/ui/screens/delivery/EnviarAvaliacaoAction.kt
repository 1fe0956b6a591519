/*
 * Wraps the view model so a rating and comment become an EnviarAvaliacao event sent to onEvent.
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal class EnviarAvaliacaoAction(private val viewModel: StatusPedidoViewModel) :
    (Int, String) -> Unit {
    override fun invoke(rating: Int, comentario: String) {
        viewModel.onEvent(StatusPedidoEvent.EnviarAvaliacao(rating, comentario))
    }
}
