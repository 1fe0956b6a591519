/*
 * Shows the live status of one order and, once the order is concluded, lets the customer rate it.
 * StatusPedidoViewModel supplies the UI state and pedidoId. The screen maps the status text to one
 * of four timeline steps. It shows a driver map when coordinates exist, plus the confirmation code
 * and the payment method, and switches to a cancelled page for "cancelado". The rating card sends
 * a star count and a comment through EnviarAvaliacaoAction. The success flag then starts
 * RatingThanksEffect, and errors that arrive after the status has loaded appear as a snackbar.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DeliveryDining
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.data.model.StatusPedidoResponse
import br.com.jaltania.clientes.ui.Screen
import br.com.jaltania.clientes.ui.components.DeliveryMapView
import br.com.jaltania.clientes.ui.components.TimelineStep
import org.osmdroid.util.GeoPoint

/**
 * One timeline step: its icon, its title, and the raw status strings that place an order on it.
 */
private class EtapaPedido(val icon: ImageVector, val titulo: String, val status: List<String>)

/**
 * The list order is the timeline order. Matching uses exact, case-sensitive membership, so a
 * statusPedido must equal one of these strings to leave the first step.
 */
private val etapasPedido = listOf(
    EtapaPedido(Icons.Default.Receipt, "Pedido recebido", listOf("aguardando_pagamento", "aguardando_validacao_comprovante", "pendente", "recebido", "confirmado")),
    EtapaPedido(Icons.Default.Restaurant, "Em preparo", listOf("em_preparo", "preparando")),
    EtapaPedido(Icons.Default.DeliveryDining, "Saiu para entrega", listOf("pronto", "saiu_para_entrega", "em_entrega", "a_caminho")),
    EtapaPedido(Icons.Default.CheckCircle, "Entregue", listOf("concluido", "entregue"))
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatusPedidoScreen(
    navController: NavController,
    viewModel: StatusPedidoViewModel = hiltViewModel()
) {
    /**
     * Every field below is read from this one lifecycle-aware snapshot of the state.
     */
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    /**
     * Keyed on the flag, so it runs each time avaliacaoSuccess changes and acts only when it is
     * true.
     */
    LaunchedEffect(uiState.avaliacaoSuccess) {
        // The effect's own coroutine scope is passed in, so that work is cancelled if the flag
        // changes or the screen leaves composition.
        if (uiState.avaliacaoSuccess) RatingThanksEffect(snackbarHostState, navController).invoke(this)
    }
    /**
     * Keyed on the error value, so recomposition does not show the same message twice; only a new
     * error value shows again.
     */
    LaunchedEffect(uiState.error) {
        // Errors after the status has loaded (a failed rating) come as a snackbar.
        if (uiState.error != null && uiState.statusInfo != null) snackbarHostState.showSnackbar(uiState.error!!)
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = { Text("Pedido #${viewModel.pedidoId}") },
                navigationIcon = { StatusPedidoCloseIconContent(navController).Content() },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = Color.White
                )
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.Center
        ) {
            // Copied into a local val so the branches below can smart-cast it to non-null.
            val statusInfo = uiState.statusInfo
            // A loaded status always wins, so neither the loading flag nor an error hides it.
            // "cancelado" is checked before the timeline branch.
            when {
                statusInfo != null && statusInfo.statusPedido == "cancelado" -> PedidoCanceladoContent(navController)
                // A new EnviarAvaliacaoAction is built from the view model on each recomposition
                // and passed as the (nota, comentario) callback.
                statusInfo != null -> StatusPedidoContent(
                    statusInfo = statusInfo,
                    isSendingAvaliacao = uiState.isSendingAvaliacao,
                    avaliacaoSuccess = uiState.avaliacaoSuccess,
                    onEnviarAvaliacao = EnviarAvaliacaoAction(viewModel)
                )
                // Reached only while no status has loaded.
                uiState.isLoading -> CircularProgressIndicator()
                // This error fills the screen only when nothing has loaded. With no status, no
                // load running and no error, the box stays empty.
                uiState.error != null -> Text(
                    text = "Erro: ${uiState.error}",
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
    }
}

/**
 * Body for a loaded, non-cancelled order: the timeline card, an optional map, the code and payment
 * card, and the rating card once the order is finished.
 */
@Composable
private fun StatusPedidoContent(
    statusInfo: StatusPedidoResponse,
    isSendingAvaliacao: Boolean,
    avaliacaoSuccess: Boolean,
    onEnviarAvaliacao: (Int, String) -> Unit
) {
    // Only "concluido" counts as finished. "entregue" lands on the last step as current but not
    // completed, and it shows no rating card.
    val finalizado = statusInfo.statusPedido == "concluido"
    // An unknown status stays on the first step.
    val etapaAtual = etapasPedido.indexOfFirst { statusInfo.statusPedido in it.status }.coerceAtLeast(0)

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("Acompanhe seu pedido", style = MaterialTheme.typography.titleLarge)
                Spacer(modifier = Modifier.height(16.dp))
                // For example, "em_entrega" gives etapaAtual 2, so steps 0 and 1 are completed,
                // step 2 is current and step 3 is neither. With "concluido", all four steps are
                // completed and none is current.
                etapasPedido.forEachIndexed { index, etapa ->
                    if (index > 0) {
                        // A connector is drawn only between steps, so four steps get three lines.
                        Canvas(modifier = Modifier.fillMaxWidth().height(16.dp), onDraw = OrderStatusTimelineLine)
                    }
                    TimelineStep(
                        icon = etapa.icon,
                        title = etapa.titulo,
                        isCompleted = finalizado || index < etapaAtual,
                        isCurrent = !finalizado && index == etapaAtual
                    )
                }
            }
        }

        // Both coordinates must be present, so with only one the map is left out. clipToBounds
        // keeps the map view's drawing inside its 250dp box.
        if (statusInfo.latitude != null && statusInfo.longitude != null) {
            DeliveryMapView(
                driverLocation = GeoPoint(statusInfo.latitude, statusInfo.longitude),
                modifier = Modifier.fillMaxWidth().height(250.dp).clipToBounds()
            )
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // If both codigoConfirmacao and metodoPagamento are null, the card still renders,
                // empty apart from its padding.
                if (statusInfo.codigoConfirmacao != null) {
                    Text("Código de confirmação", style = MaterialTheme.typography.titleMedium)
                    Text(
                        text = statusInfo.codigoConfirmacao,
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Text(
                        "Informe este código ao entregador no recebimento.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                if (statusInfo.metodoPagamento != null) {
                    Text("Pagamento: ${nomeMetodoPagamento(statusInfo.metodoPagamento)}")
                }
            }
        }

        // The card goes away once the rating succeeds, and it never appears for orders whose
        // status is not "concluido".
        if (finalizado && !avaliacaoSuccess) {
            AvaliacaoCard(isSendingAvaliacao, onEnviarAvaliacao)
        }
    }
}

/**
 * Maps known payment method keys to labels. Any other value is shown as it is, so an unlisted
 * method still appears, just unformatted.
 */
private fun nomeMetodoPagamento(metodo: String) = when (metodo) {
    "pix_automatico" -> "PIX"
    "pix_manual" -> "PIX (comprovante)"
    "maquininha" -> "Cartão na entrega (maquininha)"
    "dinheiro" -> "Dinheiro"
    else -> metodo
}

/**
 * Keeps its own star and comment input. rememberSaveable preserves both across configuration
 * changes while the card stays in composition.
 */
@Composable
private fun AvaliacaoCard(isSendingAvaliacao: Boolean, onEnviarAvaliacao: (Int, String) -> Unit) {
    // 0 means no star has been chosen, which keeps the send button disabled.
    var nota by rememberSaveable { mutableIntStateOf(0) }
    var comentario by rememberSaveable { mutableStateOf("") }

    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Avalie sua entrega", style = MaterialTheme.typography.titleLarge)
            // Tapping star n sets nota to n and fills stars 1 through n. Another tap replaces the
            // value, so once chosen, nota can never go back to 0.
            Row {
                (1..5).forEach { estrela ->
                    IconButton(onClick = { nota = estrela }) {
                        Icon(
                            imageVector = if (estrela <= nota) Icons.Default.Star else Icons.Outlined.StarBorder,
                            contentDescription = "$estrela estrelas",
                            tint = Color(0xFFFFC107),
                            modifier = Modifier.size(36.dp)
                        )
                    }
                }
            }
            OutlinedTextField(
                value = comentario,
                onValueChange = { comentario = it },
                label = { Text("Comentário (opcional)") },
                modifier = Modifier.fillMaxWidth()
            )
            // Sends the current nota and comentario unchanged, so an empty comment is allowed. The
            // button stays disabled while a send is running, so repeated taps during a request do
            // not resend.
            Button(
                onClick = { onEnviarAvaliacao(nota, comentario) },
                enabled = nota > 0 && !isSendingAvaliacao,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (isSendingAvaliacao) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Enviar Avaliação")
                }
            }
        }
    }
}

/**
 * Shown in place of the timeline when the status is "cancelado".
 */
@Composable
private fun PedidoCanceladoContent(navController: NavController) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Icon(
            Icons.Default.Cancel,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error,
            modifier = Modifier.size(80.dp)
        )
        Text("Pedido cancelado", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(
            "Este pedido foi cancelado. Em caso de dúvidas, entre em contato com o restaurante.",
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Unlike the top-bar close icon, which pops everything, this passes its options through
        // TelaDeCancelamentoNavigation.
        Button(onClick = { navController.navigate(Screen.Home.route, TelaDeCancelamentoNavigation) }) {
            Text("Voltar ao Início")
        }
    }
}
