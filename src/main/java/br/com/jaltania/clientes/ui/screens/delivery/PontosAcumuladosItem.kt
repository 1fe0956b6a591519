/*
 * Draws the accumulated-points summary card from the panel data's points balance, in a fixed
 * color.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import br.com.jaltania.clientes.data.model.PainelDadosResponse

/* package */ internal class PontosAcumuladosItem(private val dados: PainelDadosResponse) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // The balance is shown via toString, so 1500 appears as "1500" with no grouping, and the
        // item scope goes unused.
        SummaryCard(
            Icons.Default.Star,
            "Pontos Acumulados",
            dados.pontosSaldo.toString(),
            Color(0xFFFFC107),
        )
    }
}
