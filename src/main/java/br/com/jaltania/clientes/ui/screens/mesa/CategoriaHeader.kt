/*
 * Renders a category name as a headline row, which MenuMesaLazyList places before that category's
 * products.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import br.com.jaltania.clientes.data.model.Categoria

internal class CategoriaHeader(private val categoria: Categoria) {
    /**
     * Top padding of 16dp is twice the bottom padding, so the header sits closer to its own
     * products than to the previous category.
     */
    @Composable
    fun invoke(scope: LazyItemScope) = Text(categoria.nome, Modifier.padding(top = 16.dp, bottom = 8.dp), style = MaterialTheme.typography.headlineSmall)
}
