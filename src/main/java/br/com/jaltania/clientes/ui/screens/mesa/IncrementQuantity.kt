/*
 * Raises the shared quantity by one per call, with no upper limit.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.runtime.MutableIntState

class IncrementQuantity(
    private val quantidade: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        quantidade.intValue = quantidade.intValue + 1
    }
}
