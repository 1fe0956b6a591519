/*
 * Handles a change to one group's selection by storing the new list under the group's id,
 * replacing the previous list, and then clearing any validation error that is shown.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import br.com.jaltania.clientes.data.model.GrupoOpcional
import br.com.jaltania.clientes.data.model.ItemOpcional

class GrupoSelectionChanged(
    private val selecoesPorGrupo: SnapshotStateMap<Int, List<ItemOpcional>>,
    private val grupo: GrupoOpcional,
    private val validationErrorMessage: MutableState<String?>
) : Function1<List<ItemOpcional>, Unit> {
    override fun invoke(novasSelecoes: List<ItemOpcional>) {
        // An empty list is stored as is, so the key stays present with no items.
        selecoesPorGrupo[grupo.id] = novasSelecoes
        // limpa erro de validação ao modificar seleção
        if (validationErrorMessage.value != null) {
            validationErrorMessage.value = null
        }
    }
}
