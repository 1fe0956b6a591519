/*
 * Renders one option group inside a lazy list item. It looks up that group's current selection in
 * the shared map by group id, and sends changes back through a GrupoSelectionChanged that writes
 * the map and clears any validation error.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import br.com.jaltania.clientes.data.model.GrupoOpcional
import br.com.jaltania.clientes.data.model.ItemOpcional

class GrupoOpcionalItemContent(
    private val grupo: GrupoOpcional,
    private val selecoesPorGrupo: SnapshotStateMap<Int, List<ItemOpcional>>,
    private val validationErrorMessage: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A group with no entry yet is shown as an empty selection.
        val selecao = selecoesPorGrupo[grupo.id] ?: emptyList()

        GrupoOpcionalItem(
            grupo = grupo,
            selecao = selecao,
            onSelectionChanged = GrupoSelectionChanged(
                selecoesPorGrupo = selecoesPorGrupo,
                grupo = grupo,
                validationErrorMessage = validationErrorMessage
            )
        )
    }
}
