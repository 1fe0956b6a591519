/*
 * Fills a lazy list with one row per order item, each followed by a divider and given a removal
 * action bound to that item.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import br.com.jaltania.clientes.ui.screens.delivery.ItemComandaRow

internal class ComandaListContent(
    private val comanda: List<ItemComanda>,
    private val onRemoveItem: (ItemComanda) -> Unit
) : (LazyListScope) -> Unit {
    /**
     * Implementing (LazyListScope) -> Unit lets an instance be passed directly as lazy list
     * content.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // Keys come from ComandaItemKey, and Compose requires every key to be unique within the
        // list.
        lazyColumn.items(
            items = comanda,
            key = ComandaItemKey
        ) { item ->
            ItemComandaRow(
                itemComanda = item,
                onRemoveClicked = ComandaRemoveAction(onRemoveItem = onRemoveItem, item = item)
            )
            Divider()
        }
    }
}
