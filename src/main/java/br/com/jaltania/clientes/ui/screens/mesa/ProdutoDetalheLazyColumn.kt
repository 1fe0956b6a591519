/*
 * Adds one lazy list item per option group of the product, in the product's group order. Each item
 * is rendered by GrupoOpcionalItemContent over the same shared selection map and error state.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import br.com.jaltania.clientes.data.model.ItemOpcional
import br.com.jaltania.clientes.data.model.Produto

class ProdutoDetalheLazyColumn(
    private val produto: Produto,
    private val selecoesPorGrupo: SnapshotStateMap<Int, List<ItemOpcional>>,
    private val validationErrorMessage: MutableState<String?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Items are added without keys, so they are tracked by position.
        produto.gruposOpcionais.forEach { grupo ->
            scope.item { GrupoOpcionalItemContent(grupo, selecoesPorGrupo, validationErrorMessage)(this) }
        }
    }
}
