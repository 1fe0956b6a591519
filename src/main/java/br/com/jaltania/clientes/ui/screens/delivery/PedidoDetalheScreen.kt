/*
 * Renders the detail screen of one delivery order from the state of an injected view model.
 * PedidoDetalheScreen collects that state and shows a spinner, an error text or the scrollable
 * content. PedidoDetalheContent lays the order out as a lazy list: header, a heading, one entry
 * per item, then address and totals. The section composables below draw the order card, item rows,
 * address, value summary and status pill, with formatarData turning the order's date string into a
 * Brazilian-style display.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import java.text.SimpleDateFormat
import java.util.Locale

import br.com.jaltania.clientes.data.model.ItemDetalhe
import br.com.jaltania.clientes.data.model.PedidoDetalheResponse

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PedidoDetalheScreen(
    navController: NavController,
    viewModel: PedidoDetalheViewModel = hiltViewModel()
) {
    // The state is collected only while the lifecycle is at least STARTED, so the screen
    // recomposes whenever the view model emits a new state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = { DetalheBackButton(navController)() }
            )
        }
    ) { padding ->
        androidx.compose.foundation.layout.Box(
            modifier = androidx.compose.ui.Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = androidx.compose.ui.Alignment.Center
        ) {
            // Branch order sets precedence: loading beats an error, and an error beats loaded
            // details. If none of the three holds, the centered box stays empty.
            when {
                uiState.isLoading -> CircularProgressIndicator()
                uiState.error != null -> Text(
                    text = "Erro: ${uiState.error}",
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                    modifier = androidx.compose.ui.Modifier.padding(16.dp)
                )
                // The not-null assertion is needed because uiState is a delegated property, which
                // Kotlin cannot smart-cast after the null check.
                uiState.detalhes != null -> PedidoDetalheContent(uiState.detalhes!!)
            }
        }
    }
}

@Composable
fun PedidoDetalheContent(detalhes: PedidoDetalheResponse) {
    LazyColumn(
        modifier = androidx.compose.ui.Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { DetalheHeaderItem(detalhes) }

        item {
            Text(
                text = "Itens do Pedido",
                style = MaterialTheme.typography.titleLarge
            )
        }

        // Emits one lazy entry per element of itens, keyed by position. The index passed to the
        // lambda selects which item that entry draws.
        items(detalhes.itens.size, contentType = DetalheContentTypeAt(DetalheNullContentType(), detalhes.itens)) {
            DetalheItemCard(detalhes.itens).invoke(this, it)
        }

        item { DetalheEnderecoItem(detalhes) }

        item { DetalheValoresItem(detalhes) }
    }
}

@Composable
internal fun HeaderSection(response: PedidoDetalheResponse) {
    Card(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = androidx.compose.ui.Modifier.padding(16.dp)) {
            // Restaurant name, order number and formatted date stack above the status badge, with
            // an 8 dp gap before the badge.
            Text(text = response.nomeRestaurante, style = MaterialTheme.typography.headlineSmall)
            Text(text = "Pedido #${response.id}", style = MaterialTheme.typography.titleMedium)
            Text(
                text = formatarData(response.dataPedido),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
            StatusBadge(response.status)
        }
    }
}

@Composable
internal fun ItemDetalheCard(detalhe: ItemDetalhe) {
    Column {
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) lets the name and options column take all free width, which keeps the
            // subtotal pinned to the right edge even for long names.
            Column(modifier = androidx.compose.ui.Modifier.weight(1f)) {
                Text(
                    text = "${detalhe.quantidade}x ${detalhe.nomeProduto}",
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Bold
                )
                if (detalhe.opcionais.isNotEmpty()) {
                    detalhe.opcionais.forEach { opcional ->
                        Text(
                            text = "+ ${opcional.nomeOpcional}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = androidx.compose.ui.Modifier.padding(start = 16.dp)
                        )
                    }
                }
            }
            // "%.2f" uses the device's default locale, so 12.5 prints as "R$ 12,50" on a pt-BR
            // device and "R$ 12.50" on an en-US one.
            Text(
                text = "R$ ${"%.2f".format(detalhe.subtotal)}",
                style = MaterialTheme.typography.bodyLarge
            )
        }
        // Each item row ends with its own divider, so the divider also appears under the last
        // item.
        Divider(modifier = androidx.compose.ui.Modifier.padding(top = 8.dp))
    }
}

@Composable
internal fun EnderecoSection(endereco: String) {
    Column {
        Text(
            text = "Entregar em",
            style = MaterialTheme.typography.titleLarge
        )
        Text(
            text = endereco,
            style = MaterialTheme.typography.bodyLarge,
            modifier = androidx.compose.ui.Modifier.padding(top = 4.dp)
        )
    }
}

@Composable
internal fun ValoresSection(response: PedidoDetalheResponse) {
    Card(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = androidx.compose.ui.Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(text = "Resumo de Valores", style = MaterialTheme.typography.titleLarge)
            Divider()
            ValorRow("Subtotal dos Itens", response.subtotalProdutos)
            ValorRow("Taxa de Entrega", response.taxaEntrega)
            // Each discount row appears only when its amount is positive. It is passed negated, so
            // a 5.0 coupon prints as "R$ -5,00" in pt-BR, colored by isDiscount.
            if (response.descontoCupom > 0) {
                ValorRow("Desconto (Cupom)", -response.descontoCupom, isDiscount = true)
            }
            if (response.descontoFidelidade > 0) {
                ValorRow("Desconto (Pontos)", -response.descontoFidelidade, isDiscount = true)
            }
            Divider()
            // The total is the server's valorTotal as given, not a sum of the rows shown above it.
            ValorRow("Total Pago", response.valorTotal, isTotal = true)
        }
    }
}

@Composable
private fun ValorRow(label: String, value: Double, isDiscount: Boolean = false, isTotal: Boolean = false) {
    val fontWeight = if (isTotal) FontWeight.Bold else FontWeight.Normal
    // Color.Unspecified makes Text fall back to the style's or surrounding content color, so only
    // discount rows get a custom color.
    val color = if (isDiscount) MaterialTheme.colorScheme.primary else Color.Unspecified

    Row(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = label, fontWeight = fontWeight, color = color)
        Text(text = "R$ ${"%.2f".format(value)}", fontWeight = fontWeight, color = color)
    }
}

@Composable
internal fun StatusBadge(status: String) {
    // Only the lowercase comparison ignores case. The fallback label is built from the raw string,
    // so "em_preparo" becomes "Em preparo" and "EM_PREPARO" stays "EM PREPARO", both in the
    // primary color.
    val (texto, cor) = when (status.lowercase()) {
        "concluido", "entregue" -> "Concluído" to Color(0xFF2E7D32)
        "cancelado" -> "Cancelado" to MaterialTheme.colorScheme.error
        else -> status.replace('_', ' ').replaceFirstChar { it.uppercase() } to MaterialTheme.colorScheme.primary
    }
    // RoundedCornerShape(50) is 50 percent corners, which gives a pill shape. The background is
    // the label color at 15 percent alpha.
    Surface(shape = RoundedCornerShape(50), color = cor.copy(alpha = 0.15f)) {
        Text(
            text = texto,
            color = cor,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            modifier = androidx.compose.ui.Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
        )
    }
}

// Dates come as "yyyy-MM-dd HH:mm..." or ISO with a "T"; anything else is shown as it came.
internal fun formatarData(data: String): String = try {
    // Swapping 'T' for a space lets one pattern read both inputs. parse(String) reads from the
    // start and ignores trailing text, so seconds, fractions and zone offsets are dropped.
    // SimpleDateFormat is lenient by default, so an out-of-range month or hour rolls over instead
    // of failing.
    val entrada = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(data.replace('T', ' '))
    // The output uses pt-BR and a quoted literal, producing text such as "dd/MM/yyyy às HH:mm"
    // with real digits.
    SimpleDateFormat("dd/MM/yyyy 'às' HH:mm", Locale("pt", "BR")).format(entrada!!)
} catch (e: Exception) {
    // A ParseException from unparseable input, or any other exception, lands here, and the raw
    // string is returned unchanged.
    data
}
