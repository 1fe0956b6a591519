/*
 * Fills the badge slot of ComandaBadgedBox and reads the shared screen state each time it
 * recomposes.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class ComandaBadge(private val uiState: State<MenuMesaUiState>) {
    @Composable
    fun invoke(scope: BoxScope) {
        // The badge only shows while the comanda has items
        if (uiState.value.comanda.isNotEmpty()) {
            // The same state supplies the item count inside the badge, so three items show 3.
            Badge(content = { ComandaCountText(uiState).invoke(this) })
        }
    }
}
