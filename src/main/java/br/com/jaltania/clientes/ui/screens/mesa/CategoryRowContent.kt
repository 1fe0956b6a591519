package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.lazy.LazyListScope
import br.com.jaltania.clientes.data.model.Categoria

class CategoryRowContent(
    private val categories: List<Categoria>,
    private val selectedCategoryId: Int?,
    private val onCategorySelected: (Int?) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // the leading item is always first, ahead of every category, and is shown even when the
        // list is empty.
        scope.item { CategoryLeadingItem(selectedCategoryId, onCategorySelected)(this) }

        // copy the properties into locals so the item lambdas capture these values.
        val categories = categories
        val keyProvider: ((Categoria) -> Any)? = CategoryKeySelector
        val selectedCategoryId = selectedCategoryId
        val onCategorySelected = onCategorySelected
        val contentTypeProvider: ((Categoria) -> Any?)? = CategoryContentTypeSelector
        // keys come from CategoryKeySelector, so each row is tied to its category rather than its
        // position.
        scope.items(
            count = categories.size,
            key = if (keyProvider != null) CategoryItemKey(keyProvider, categories) else null,
            contentType = CategoryItemContentType(contentTypeProvider, categories),
            itemContent = { index -> CategoryItemContent(categories, selectedCategoryId, onCategorySelected)(this, index) }
        )
    }
}
