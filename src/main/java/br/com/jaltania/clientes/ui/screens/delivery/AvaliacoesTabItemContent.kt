package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import br.com.jaltania.clientes.data.model.AvaliacaoHistorico

/**
 * Draws one review card per index. Scope, composer and changed are not used.
 */
internal class AvaliacoesTabItemContent(private val items: List<AvaliacaoHistorico>) :
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // The index must be below items.size, or this throws.
        val historico = this.items[index]
        AvaliacaoHistoricoCard(historico)
    }
}
