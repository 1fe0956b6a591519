package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.material3.BadgedBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Draws the shared lambda-1 content with the comanda badge over it.
 */
internal class ComandaBadgedBox(private val uiState: State<MenuMesaUiState>) : @Composable () -> Unit {
    @Composable
    override fun invoke() = BadgedBox(badge = ComandaBadge(uiState), content = `ComposableSingletons$MenuMesaScreenKt`.`lambda-1`)
}
