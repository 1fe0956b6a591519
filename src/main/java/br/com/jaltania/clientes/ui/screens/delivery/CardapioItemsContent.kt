/*
 * Fills a lazy list from the filtered menu. Each category adds a header item with its name, then
 * one card per product. Tapping a card sends a product-clicked event to the view model.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import br.com.jaltania.clientes.ui.components.ProdutoCard

internal class CardapioItemsContent(
    private val uiStateDelegate: State<MenuDeliveryUiState>,
    private val viewModel: MenuDeliveryViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Reading the State here takes its current value each time the list content is built, not
        // a value fixed at construction.
        val uiState by uiStateDelegate
        uiState.filteredCardapio.forEach { categoria ->
            lazyColumn.item {
                Text(
                    text = categoria.nome,
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)
                )
            }
            // Products are keyed by id, and all categories share one lazy list, so every product
            // id must be unique across the whole menu.
            lazyColumn.items(
                count = categoria.produtos.size,
                key = { index -> categoria.produtos[index].id }
            ) { index ->
                val produto = categoria.produtos[index]
                ProdutoCard(
                    produto = produto,
                    onClick = {
                        viewModel.onEvent(MenuDeliveryEvent.OnProdutoClicked(produto))
                    }
                )
            }
        }
    }
}
