package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavOptionsBuilder

internal object TelaDeCancelamentoNavigation : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        // Pops the whole back stack (Home is often not on it), so the new destination replaces it.
        navOptionsBuilder.popUpTo(0) { inclusive = true }
    }
}
