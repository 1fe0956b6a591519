/*
 * Collects navigation events and turns a request for an order's status into a NavController
 * navigation. It first stores the order id in state owned by the caller.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.ui.Screen
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationEventCollector(
    private val navController: NavController,
    private val lastSentOrderId: MutableState<Int?>
) : FlowCollector<NavigationEvent> {
    override suspend fun emit(value: NavigationEvent) {
        // This collector ignores any other event type.
        if (value is NavigationEvent.NavigateToStatusMesa) {
            // Remember the order before leaving for its status screen
            lastSentOrderId.value = value.pedidoId
            navController.navigate(Screen.StatusPedidoMesa.createRoute(value.pedidoId, value.restauranteId, value.mesaId))
        }
    }
}
