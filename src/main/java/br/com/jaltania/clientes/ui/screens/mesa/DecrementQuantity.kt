/*
 * Lowers the shared quantity by one but never below 1, so a quantity of 1 stays 1.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.runtime.MutableIntState

class DecrementQuantity(
    private val quantidade: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        if (quantidade.intValue > 1) {
            quantidade.intValue = quantidade.intValue - 1
        }
    }
}
