package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import br.com.jaltania.clientes.data.model.AvaliacaoHistorico

/**
 * Draws one review card per index. The scope is not used.
 */
internal class AvaliacoesTabItemContent(private val items: List<AvaliacaoHistorico>) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be below items.size, or this throws.
        val historico = this.items[index]
        AvaliacaoHistoricoCard(historico)
    }
}
