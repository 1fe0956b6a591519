/*
 * Draws the total-orders summary card from the panel data, tinted with the theme's primary color.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import br.com.jaltania.clientes.data.model.PainelDadosResponse

/* package */ internal class TotalPedidosItem(private val dados: PainelDadosResponse) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // The count is shown via toString, so 12 appears as "12", and reading the color from
        // MaterialTheme makes it follow the current theme.
        SummaryCard(
            Icons.Default.Receipt,
            "Total de Pedidos",
            dados.totalPedidos.toString(),
            MaterialTheme.colorScheme.primary,
        )
    }
}
