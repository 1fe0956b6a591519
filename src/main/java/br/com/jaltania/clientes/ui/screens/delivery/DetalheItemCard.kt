package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import br.com.jaltania.clientes.data.model.ItemDetalhe

// Renderiza o card do item da lista na posição informada.
class DetalheItemCard(private val items: List<Any?>) {
    /**
     * Every element of items must be an ItemDetalhe, or the cast throws; the scope is not used.
     */
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) = ItemDetalheCard(items[i] as ItemDetalhe)
}
