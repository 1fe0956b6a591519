package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import br.com.jaltania.clientes.data.model.Categoria

/**
 * "Todas" sends null and is highlighted when no category is selected.
 */
internal class CategoryLeadingItem(
    private val selectedCategoryId: Int?,
    private val onCategorySelected: (Int?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) =
        CategoryItem(name = "Todas", imageUrl = null, isSelected = selectedCategoryId == null) { onCategorySelected(null) }
}

internal object CategoryKeySelector : (Categoria) -> Any {
    override fun invoke(categoria: Categoria): Any = categoria.id
}

internal object CategoryContentTypeSelector : (Categoria) -> Any? {
    override fun invoke(categoria: Categoria): Any? = null
}

internal class CategoryItemKey(private val key: (Categoria) -> Any, private val items: List<Categoria>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

internal class CategoryItemContentType(private val contentType: (Categoria) -> Any?, private val items: List<Categoria>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

internal class CategoryItemContent(
    private val categories: List<Categoria>,
    private val selectedCategoryId: Int?,
    private val onCategorySelected: (Int?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val categoria = categories[index]
        // As in the top bar, the category picture is taken from its last product.
        CategoryItem(
            name = categoria.nome,
            imageUrl = categoria.produtos.lastOrNull()?.fotoUrl,
            isSelected = selectedCategoryId == categoria.id
        ) { onCategorySelected(categoria.id) }
    }
}
