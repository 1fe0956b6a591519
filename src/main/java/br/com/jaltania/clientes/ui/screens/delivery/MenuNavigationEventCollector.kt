/*
 * Maps the menu screen's navigation events to NavController calls. Checkout opens with the order
 * id in its route, login carries the fromCheckout flag, and address selection opens its fixed
 * route. Nothing is popped, so each target is pushed above the menu and back returns to it.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.ui.Screen
import kotlinx.coroutines.flow.FlowCollector

internal class MenuNavigationEventCollector(
    private val navController: NavController
) : FlowCollector<NavigationEvent> {
    override suspend fun emit(event: NavigationEvent) {
        // Only checkout, login and address selection navigate. Every other event type is ignored
        // here.
        when (event) {
            is NavigationEvent.NavigateToCheckout -> {
                // Each event pushes a new checkout entry, even if one for the same pedidoId is
                // already on the stack.
                navController.navigate(Screen.Checkout.createRoute(event.pedidoId))
            }
            is NavigationEvent.NavigateToLogin -> {
                // The event's flag is passed on, so login knows whether checkout triggered it.
                navController.navigate(Screen.Login.createRoute(fromCheckout = event.fromCheckout))
            }
            is NavigationEvent.NavigateToEnderecoSelection -> {
                navController.navigate(Screen.EnderecoSelection.route)
            }
            else -> {}
        }
    }
}
