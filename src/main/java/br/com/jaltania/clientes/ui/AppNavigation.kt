/*
 * Compose navigation graph for the whole app: one NavController, remembered so it survives
 * recomposition, and one destination per Screen route, with Home as the start. Each destination
 * declares its typed arguments, so the route text is parsed into Int, Boolean or String values.
 * Destinations that receive only the navController get no arguments passed from here. For Login,
 * Register and UserPanel, the values are read off the back-stack entry and passed in as
 * parameters.
 */
package br.com.jaltania.clientes.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import br.com.jaltania.clientes.ui.screens.auth.EmailVerificationScreen
import br.com.jaltania.clientes.ui.screens.auth.LoginScreen
import br.com.jaltania.clientes.ui.screens.auth.RegisterScreen
import br.com.jaltania.clientes.ui.screens.delivery.AddEnderecoScreen
import br.com.jaltania.clientes.ui.screens.delivery.CheckoutScreen
import br.com.jaltania.clientes.ui.screens.delivery.EnderecoSelectionScreen
import br.com.jaltania.clientes.ui.screens.delivery.MenuDeliveryScreen
import br.com.jaltania.clientes.ui.screens.delivery.PedidoDetalheScreen
import br.com.jaltania.clientes.ui.screens.delivery.RestauranteListScreen
import br.com.jaltania.clientes.ui.screens.delivery.StatusPedidoScreen
import br.com.jaltania.clientes.ui.screens.delivery.UserPanelScreen
import br.com.jaltania.clientes.ui.screens.home.HomeScreen
import br.com.jaltania.clientes.ui.screens.mesa.MenuMesaScreen
import br.com.jaltania.clientes.ui.screens.mesa.ScannerScreen
import br.com.jaltania.clientes.ui.screens.mesa.StatusPedidoMesaScreen

@Composable
fun AppNavigation() {
    val navController = rememberNavController()

    // Argument definitions shared by several routes, so an id has the same name and type
    // everywhere; IntType turns the text 42 in a route into the Int 42.
    val pedidoIdArg = navArgument("pedidoId") { type = NavType.IntType }
    val restauranteIdArg = navArgument("restauranteId") { type = NavType.IntType }
    val mesaIdArg = navArgument("mesaId") { type = NavType.IntType }
    // The default lets a navigation omit fromCheckout, and the getBoolean reads below then get
    // false. The ?: false covers an entry that has no arguments bundle at all.
    val fromCheckoutArg = navArgument("fromCheckout") {
        type = NavType.BoolType
        defaultValue = false
    }

    NavHost(navController = navController, startDestination = Screen.Home.route) {
        composable(Screen.Home.route) {
            HomeScreen(navController)
        }
        composable(Screen.Scanner.route) {
            ScannerScreen(navController)
        }
        composable(Screen.MenuMesa.route, arguments = listOf(restauranteIdArg, mesaIdArg)) {
            MenuMesaScreen(navController)
        }
        composable(
            Screen.StatusPedidoMesa.route,
            arguments = listOf(pedidoIdArg, restauranteIdArg, mesaIdArg)
        ) {
            StatusPedidoMesaScreen(navController)
        }
        // email is nullable with a null default, so when a route leaves it out LoginScreen
        // receives initialEmail = null. EmailVerificationScreen's goToLogin is one caller that
        // fills it in.
        composable(
            Screen.Login.route,
            arguments = listOf(
                fromCheckoutArg,
                navArgument("email") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            )
        ) { backStackEntry ->
            LoginScreen(
                navController,
                initialEmail = backStackEntry.arguments?.getString("email"),
                fromCheckout = backStackEntry.arguments?.getBoolean("fromCheckout") ?: false
            )
        }
        composable(Screen.Register.route, arguments = listOf(fromCheckoutArg)) { backStackEntry ->
            RegisterScreen(
                navController,
                fromCheckout = backStackEntry.arguments?.getBoolean("fromCheckout") ?: false
            )
        }
        // Unlike Login, email here has no default and is not nullable, so every navigation must
        // supply it. The screen reads it back through its view model rather than as a parameter.
        composable(
            Screen.EmailVerification.route,
            arguments = listOf(navArgument("email") { type = NavType.StringType }, fromCheckoutArg)
        ) {
            EmailVerificationScreen(navController)
        }
        composable(Screen.RestauranteList.route) {
            RestauranteListScreen(navController)
        }
        // The only String key argument in the graph; every other id here is an Int.
        composable(
            Screen.MenuDelivery.route,
            arguments = listOf(navArgument("restauranteSlug") { type = NavType.StringType })
        ) {
            MenuDeliveryScreen(navController)
        }
        composable(Screen.Checkout.route, arguments = listOf(pedidoIdArg)) {
            CheckoutScreen(navController)
        }
        composable(Screen.StatusPedido.route, arguments = listOf(pedidoIdArg)) {
            StatusPedidoScreen(navController)
        }
        // initialTab defaults to 0, the same default NavigateToUserPanel uses, so a route without
        // it passes 0.
        composable(
            Screen.UserPanel.route,
            arguments = listOf(navArgument("initialTab") {
                type = NavType.IntType
                defaultValue = 0
            })
        ) { backStackEntry ->
            UserPanelScreen(
                navController,
                initialTab = backStackEntry.arguments?.getInt("initialTab") ?: 0
            )
        }
        composable(Screen.PedidoDetalhe.route, arguments = listOf(pedidoIdArg)) {
            PedidoDetalheScreen(navController)
        }
        composable(Screen.AddEndereco.route) {
            AddEnderecoScreen(navController)
        }
        composable(Screen.EnderecoSelection.route) {
            EnderecoSelectionScreen(navController)
        }
    }
}
