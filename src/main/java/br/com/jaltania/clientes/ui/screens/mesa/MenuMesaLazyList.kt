/*
 * Fills a lazy list from the filtered menu in the UI state, emitting rows in category order and
 * sending product clicks to the view model.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

internal class MenuMesaLazyList(private val uiState: State<MenuMesaUiState>, private val viewModel: MenuMesaViewModel) : (LazyListScope) -> Unit {
    // One header per category, followed by its products keyed by id
    override fun invoke(scope: LazyListScope) = uiState.value.filteredCardapio.forEach { categoria ->
        scope.item { CategoriaHeader(categoria).invoke(this) }
        val produtos = categoria.produtos
        // Lazy list keys must be unique across the whole list, so product ids cannot repeat
        // between categories. A null content type puts every product in one reuse group.
        scope.items(count = produtos.size, key = ProdutoItemKey(ProdutoIdKey, produtos), contentType = ProdutoItemContentType(NullContentType, produtos), itemContent = { index -> ProdutoItemContent(produtos, viewModel).invoke(this, index) })
    }
}
