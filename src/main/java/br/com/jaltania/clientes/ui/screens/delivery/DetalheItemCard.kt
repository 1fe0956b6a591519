package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import br.com.jaltania.clientes.data.model.ItemDetalhe

// Renderiza o card do item da lista na posição informada.
class DetalheItemCard(private val items: List<ItemDetalhe>) {
    /**
     * Draws the item at position i; the scope is not used.
     */
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) = ItemDetalheCard(items[i])
}
