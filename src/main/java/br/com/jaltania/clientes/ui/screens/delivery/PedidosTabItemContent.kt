/*
 * Renders one order card per index from items and, on a tap, navigates to a route chosen by the
 * order's status and id.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import br.com.jaltania.clientes.data.model.PedidoHistorico
import br.com.jaltania.clientes.ui.Screen

internal class PedidosTabItemContent(
    private val items: List<PedidoHistorico>,
    private val navController: NavController,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // An index past the end of items throws.
        val historico = items[index]
        PedidoHistoricoCard(historico) {
            // Finished orders open the detail screen; others open live status tracking
            if(
                historico.status.equals("concluido", ignoreCase = true) ||
                historico.status.equals("entregue", ignoreCase = true) ||
                historico.status.equals("cancelado", ignoreCase = true)
            ) {
                // Matching ignores letter case, so "ENTREGUE" or "Concluido" also lands here.
                navController.navigate(Screen.PedidoDetalhe.createRoute(historico.id))
            } else {
                // Any other status, unknown ones included, takes this branch.
                navController.navigate(Screen.StatusPedido.createRoute(historico.id))
            }
        }
    }
}
