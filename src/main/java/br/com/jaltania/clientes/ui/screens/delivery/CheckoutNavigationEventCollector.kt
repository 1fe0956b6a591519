/*
 * Turns checkout navigation events into NavController calls. A status event first leaves a
 * checkout_success flag on the entry below checkout. It then opens the order status route for the
 * event's pedidoId and pops checkout, so back from the status screen skips the finished payment
 * step.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.ui.Screen
import kotlinx.coroutines.flow.FlowCollector

internal class CheckoutNavigationEventCollector(private val navController: NavController) : FlowCollector<NavigationEvent> {
    /**
     * Each emitted event is handled on its own, so two NavigateToStatus events in a row would
     * navigate twice.
     */
    override suspend fun emit(event: NavigationEvent) {
        // Only NavigateToStatus is handled; other events are dropped. The flag is written before
        // navigating, while the previous entry is still the one below.
        if (event is NavigationEvent.NavigateToStatus) {
            // Seta o sinalizador de sucesso de compra no SavedStateHandle da tela anterior
            navController.previousBackStackEntry?.savedStateHandle?.set("checkout_success", true)
            
            // Navega para a rota usando o ID, removendo só o Checkout da pilha: o cardápio abaixo
            // continua nela e limpa o carrinho ao ler o sinalizador
            navController.navigate(Screen.StatusPedido.createRoute(event.pedidoId)) { popUpTo(Screen.Checkout.route) { inclusive = true } }
        }
    }
}
