package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.Screen

internal class LogoutAndGoHome(
    private val viewModel: UserPanelViewModel,
    private val navController: NavController,
) : Function0<Unit> {
    override fun invoke() {
        // Logout is called before navigation starts.
        viewModel.logout()
        navController.navigate(Screen.Home.route) {
            // popUpTo(0) with inclusive pops the existing back stack, so Back from Home does not
            // return here.
            popUpTo(0){ this.inclusive = true } }
    }
}
