/*
 * Fills a lazy list with one leading item followed by one item per category, in list order. It
 * passes the current selection and the selection callback to every item, so each item can show
 * which category is chosen and change it.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.lazy.LazyListScope
import br.com.jaltania.clientes.data.model.Categoria

class CategoryRowContent(
    private val categories: List<Categoria>,
    private val selectedCategoryId: Int?,
    private val onCategorySelected: (Int?) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item { CategoryLeadingItem(selectedCategoryId, onCategorySelected)(this) }

        scope.items(
            count = categories.size,
            key = CategoryItemKey(CategoryKeySelector, categories),
            contentType = CategoryItemContentType(CategoryContentTypeSelector, categories),
            itemContent = { index -> CategoryItemContent(categories, selectedCategoryId, onCategorySelected)(this, index) }
        )
    }
}
