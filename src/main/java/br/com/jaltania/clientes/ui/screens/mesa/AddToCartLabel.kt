/*
 * Renders the add-to-cart label as OK R$ plus the total with two decimals; because the state is
 * read here, the label recomposes whenever the total changes.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class AddToCartLabel(
    private val precoTotal: State<Double>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(text = "OK R$ ${"%.2f".format(precoTotal.value)}")
    }
}
