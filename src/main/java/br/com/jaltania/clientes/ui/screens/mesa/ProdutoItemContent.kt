/*
 * Draws the product at a given list index as a ProdutoCard, and its click reaches the view model
 * through ProdutoClickAction.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import br.com.jaltania.clientes.data.model.Produto
import br.com.jaltania.clientes.ui.components.ProdutoCard

internal class ProdutoItemContent(private val items: List<Produto>, private val viewModel: MenuMesaViewModel) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from items(count = size), so it stays within the list.
        val produto = items[index]
        ProdutoCard(produto = produto, onClick = ProdutoClickAction(viewModel, produto))
    }
}
