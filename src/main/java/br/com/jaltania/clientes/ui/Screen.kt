/*
 * Defines the app's navigation destinations as a closed set of singleton objects, each holding a
 * route pattern whose {placeholders} name the arguments the navigation graph reads. Destinations
 * that take arguments also offer a createRoute helper that fills the pattern in. A pattern and its
 * helper must stay in step: the helper's literal prefix, segment order and query keys must match
 * the pattern, or the built route will not resolve to the destination.
 */
package br.com.jaltania.clientes.ui

sealed class Screen(val route: String) {
    object Home : Screen("home_screen")
    object Scanner : Screen("scanner_screen")
    object Checkout : Screen("checkout_screen/{pedidoId}") {
        fun createRoute(pedidoId: Int) = "checkout_screen/$pedidoId"
    }
    object StatusPedido : Screen("status_pedido_screen/{pedidoId}") {
        fun createRoute(pedidoId: Int) = "status_pedido_screen/$pedidoId"
    }
    /**
     * Arguments are path segments in the fixed order pedidoId, restauranteId, mesaId, so
     * createRoute(5, 2, 9) gives "status_pedido_mesa_screen/5/2/9".
     */
    object StatusPedidoMesa : Screen("status_pedido_mesa_screen/{pedidoId}/{restauranteId}/{mesaId}") {
        fun createRoute(pedidoId: Int, restauranteId: Int, mesaId: Int) = "status_pedido_mesa_screen/$pedidoId/$restauranteId/$mesaId"
    }
    object MenuMesa : Screen("menu_mesa_screen/{restauranteId}/{mesaId}") {
        fun createRoute(restauranteId: Int, mesaId: Int) = "menu_mesa_screen/$restauranteId/$mesaId"
    }
    /**
     * When email is null the &email part is left out, so createRoute() gives
     * "login_screen?fromCheckout=false" and the email argument stays unset.
     */
    object Login : Screen("login_screen?fromCheckout={fromCheckout}&email={email}") {
        fun createRoute(email: String? = null, fromCheckout: Boolean = false) = 
            "login_screen?fromCheckout=$fromCheckout" + (if (email != null) "&email=$email" else "")
    }
    object Register : Screen("register_screen?fromCheckout={fromCheckout}") {
        fun createRoute(fromCheckout: Boolean = false) = "register_screen?fromCheckout=$fromCheckout"
    }
    object EmailVerification : Screen("email_verification_screen/{email}?fromCheckout={fromCheckout}") {
        fun createRoute(email: String, fromCheckout: Boolean = false) = "email_verification_screen/$email?fromCheckout=$fromCheckout"
    }
    object UserPanel : Screen("user_panel_screen?initialTab={initialTab}") {
        fun createRoute(initialTab: Int = 0) = "user_panel_screen?initialTab=$initialTab"
    }
    object PedidoDetalhe : Screen("pedido_detalhe_screen/{pedidoId}") {
        fun createRoute(pedidoId: Int) = "pedido_detalhe_screen/$pedidoId"
    }
    object AddEndereco : Screen("add_endereco_screen")
    object RestauranteList : Screen("restaurante_list_screen")
    /**
     * This destination is keyed by a string slug rather than a numeric id.
     */
    object MenuDelivery : Screen("menu_delivery_screen/{restauranteSlug}") {
        fun createRoute(slug: String) = "menu_delivery_screen/$slug"
    }
    object EnderecoSelection : Screen("endereco_selection_screen")
}
