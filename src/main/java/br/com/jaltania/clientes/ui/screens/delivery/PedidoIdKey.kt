/*
 * Keys an order by its id as a string, so id 42 gives "42".
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.PedidoHistorico

internal object PedidoIdKey : Function1<PedidoHistorico, String> {
    override fun invoke(pedido: PedidoHistorico): String {
        return pedido.id.toString()
    }
}
