package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import br.com.jaltania.clientes.data.model.Categoria

@Composable
internal fun TopBarWithFiltersRow(
    categories: List<Categoria>,
    selectedCategoryId: Int?,
    onCategorySelected: (Int?) -> Unit
) {
    LazyRow {
        // Null means no filter, so this chip shows as selected whenever no category id is chosen.
        item {
            CategoryItem(
                "Todos",
                null,
                selectedCategoryId == null,
                { onCategorySelected(null) }
            )
        }
        // Keying by id ties each chip's state to its category across reorders; ids must be unique,
        // as LazyRow rejects duplicate keys.
        items(categories, key = { it.id }) { category ->
            val name = category.nome
            // The category picture is taken from its last product
            val imageUrl = category.produtos.lastOrNull()?.fotoUrl
            val isSelected = selectedCategoryId == category.id

            CategoryItem(
                name,
                imageUrl,
                isSelected,
                { onCategorySelected(category.id) }
            )
        }
    }
}
