/*
 * Prints how many items the comanda holds as the text inside ComandaBadge, so a list of two yields
 * "2".
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class ComandaCountText(private val uiState: State<MenuMesaUiState>) {
    @Composable
    fun invoke(scope: RowScope) = Text(uiState.value.comanda.size.toString())
}
