package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.Screen

internal class LogoutAndGoHome(
    private val viewModel: UserPanelViewModel,
    private val navController: NavController,
) : Function0<Unit> {
    override fun invoke() {
        // Navigation waits until logout has cleared the auth data, so Home finds the user logged
        // out.
        viewModel.logout {
            navController.navigate(Screen.Home.route) {
                // popUpTo(0) with inclusive pops the existing back stack, so Back from Home does
                // not return here.
                popUpTo(0){ this.inclusive = true } }
        }
    }
}
