/*
 * Combines the shopping bag icon with ComandaBadge, which decides for itself whether anything is
 * drawn. Both read one state holder, so the count follows the comanda.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Draws the comanda icon with the comanda badge over it.
 */
internal class ComandaBadgedBox(private val uiState: State<MenuMesaUiState>) {
    /**
     * The content description gives accessibility services a label for the icon.
     */
    @Composable
    fun invoke() = BadgedBox(badge = { ComandaBadge(uiState).invoke(this) }, content = { Icon(Icons.Default.ShoppingBag, contentDescription = "Comanda") })
}
