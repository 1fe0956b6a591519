/*
 * Navigates to the user panel when the login state is true, otherwise to the login screen flagged
 * as coming from checkout. The state is read on each call.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.runtime.State
import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.Screen

internal class LoginOrUserPanelAction(
    private val navController: NavController,
    private val isLoggedInDelegate: State<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (isLoggedInDelegate.value) {
            navController.navigate(Screen.UserPanel.createRoute())
        } else {
            navController.navigate(Screen.Login.createRoute(fromCheckout = true))
        }
    }
}
