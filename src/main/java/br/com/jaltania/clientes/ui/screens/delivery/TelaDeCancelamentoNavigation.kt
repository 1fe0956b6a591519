package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavOptionsBuilder
import br.com.jaltania.clientes.ui.Screen

internal object TelaDeCancelamentoNavigation : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        // Pops Home and everything above it, so the new destination replaces them.
        navOptionsBuilder.popUpTo(Screen.Home.route) { inclusive = true }
    }
}
