/*
 * Options lambda that pops back to the Home route before navigating. Home itself stays on the
 * stack because popUpTo is not inclusive by default.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavOptionsBuilder
import br.com.jaltania.clientes.ui.Screen

internal object PopUpToHomeOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigateOptions: NavOptionsBuilder) {
        navigateOptions.popUpTo(Screen.Home.route)
    }
}
