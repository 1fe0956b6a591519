/*
 * Invoked as a plain callback, it checks the product's option selections against its mandatory
 * groups, then either submits the order line or reports what is missing through the shared error
 * state.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import br.com.jaltania.clientes.data.model.ItemOpcional
import br.com.jaltania.clientes.data.model.Produto

class AddToCart(
    private val onAddToCart: (Produto, Int, List<ItemOpcional>) -> Unit,
    private val produto: Produto,
    private val selecoesPorGrupo: SnapshotStateMap<Int, List<ItemOpcional>>,
    private val validationErrorMessage: MutableState<String?>,
    private val quantidade: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        val missingGroups = getMissingMandatoryGroups(produto, selecoesPorGrupo)
        if (missingGroups.isEmpty()) {
            validationErrorMessage.value = null
            // All groups' selections are flattened into one list, so group boundaries are lost;
            // for example {1: [A], 2: [B, C]} is passed on as A, B and C.
            onAddToCart(produto, quantidade.intValue, selecoesPorGrupo.values.flatten())
        } else {
            validationErrorMessage.value = "Por favor, selecione os opcionais em: ${missingGroups.joinToString(", ")}."
        }
    }
}
