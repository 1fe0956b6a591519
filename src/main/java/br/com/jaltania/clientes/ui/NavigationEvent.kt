/*
 * Sealed, so a when over events can list every case without an else branch. Each class carries
 * just the arguments its route needs, such as NavigateToStatusMesa's three ids, and the defaults
 * false and 0 match AppNavigation's.
 */
package br.com.jaltania.clientes.ui

/** What a ViewModel asks its screen to open; the screens' collectors turn each into a route. */
sealed class NavigationEvent {
    data class NavigateToCheckout(val pedidoId: Int) : NavigationEvent()
    data class NavigateToEmailVerification(val email: String, val fromCheckout: Boolean) : NavigationEvent()
    object NavigateToEnderecoSelection : NavigationEvent()
    data class NavigateToLogin(val fromCheckout: Boolean = false) : NavigationEvent()
    object NavigateToRestaurantList : NavigationEvent()
    data class NavigateToStatus(val pedidoId: Int) : NavigationEvent()
    data class NavigateToStatusMesa(val pedidoId: Int, val restauranteId: Int, val mesaId: Int) : NavigationEvent()
    data class NavigateToUserPanel(val initialTab: Int = 0) : NavigationEvent()
}
