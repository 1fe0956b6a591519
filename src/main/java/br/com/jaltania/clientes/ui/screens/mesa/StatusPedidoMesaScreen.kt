/*
 * Renders the table panel from StatusPedidoMesaViewModel's uiState: three actions, the attendant's
 * messages, a loading spinner and two dialogs. One-shot texts, snackbarMessage or error, go to a
 * snackbar and are then acknowledged with onSnackbarShown, so the same text is not shown twice.
 * The bill dialog shows only while showContaDialog is set and a conta is loaded. When the view
 * model reports the session ended remotely, a dialog that cannot be dismissed sends the user Home
 * and clears the whole back stack. Leaving the table also goes Home, but only through the success
 * callback handed to onSairDaMesa.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.data.model.ContaMesaResponse
import br.com.jaltania.clientes.ui.Screen

/**
 * Painel da mesa: chamar o garçom, ver a conta, sair da mesa e as mensagens do atendente.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatusPedidoMesaScreen(
    navController: NavController,
    viewModel: StatusPedidoMesaViewModel = hiltViewModel()
) {
    // The State object itself is kept, not just its value, because StatusPedidoMesaListContent
    // takes the State. state is the snapshot this composition reads.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val state = uiState.value
    val snackbarHostState = remember { SnackbarHostState() }
    // popUpTo(0) with inclusive pops every entry of the back stack, so Home becomes the only
    // destination and back cannot return to the panel or the scanner.
    val irParaHome = {
        navController.navigate(Screen.Home.route) { popUpTo(0) { inclusive = true } }
    }

    // Keyed on both texts, so a new value of either re-runs the effect, and snackbarMessage wins
    // when both are set. showSnackbar suspends until the snackbar is dismissed or times out, so
    // onSnackbarShown is called only after the text has been shown. If a key changes first, the
    // effect is cancelled before that call.
    LaunchedEffect(state.snackbarMessage, state.error) {
        val message = state.snackbarMessage ?: state.error
        if (message != null) {
            snackbarHostState.showSnackbar(message)
            viewModel.onSnackbarShown()
        }
    }

    // Both conditions are needed: the flag alone, with no conta loaded yet, shows nothing.
    if (state.showContaDialog && state.conta != null) {
        ContaMesaDialog(conta = state.conta, onDismiss = viewModel::onDismissContaDialog)
    }

    if (state.sessionEndedRemotely) {
        // onDismissRequest does nothing, so back presses and taps outside cannot close it; OK is
        // the only way out, and it goes Home.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Mesa finalizada") },
            text = { Text("Esta mesa foi finalizada pelo restaurante. Obrigado pela visita!") },
            confirmButton = { Button(onClick = irParaHome) { Text("OK") } }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Painel da Mesa") },
                navigationIcon = { StatusPedidoMesaBackButtonContent(navController).invoke() }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // All three actions are disabled while isLoading, so a tap cannot start
                        // another action until the current one finishes loading.
                        Button(
                            onClick = StatusPedidoMesaChamarGarcomAction(viewModel),
                            enabled = !state.isLoading,
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("Chamar Garçom") }
                        Button(
                            onClick = StatusPedidoMesaVerContaAction(viewModel),
                            enabled = !state.isLoading,
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("Ver Conta") }
                        OutlinedButton(
                            onClick = { viewModel.onSairDaMesa(onSuccessNavigation = irParaHome) },
                            enabled = !state.isLoading,
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("Sair da Mesa") }
                    }
                }
                if (state.mensagensDoAtendente.isNotEmpty()) {
                    item {
                        Text(
                            "Mensagens do atendente",
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                }
                // StatusPedidoMesaListContent returns a function that takes this LazyListScope and
                // adds its own items after the actions and the heading above.
                StatusPedidoMesaListContent(uiState, viewModel)(this)
            }
            // Drawn after the list inside the same Box, so the spinner sits centred on top of it.
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * Lists each bill item as quantity, name and subtotal, then the total. An empty item list shows a
 * notice, and the total is still displayed. "%.2f" formats with the device's default locale, so a
 * subtotal of 12.5 shows as R$ 12,50 under Portuguese and R$ 12.50 under English.
 */
@Composable
private fun ContaMesaDialog(conta: ContaMesaResponse, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Conta da Mesa") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (conta.itens.isEmpty()) {
                    Text("Nenhum pedido na conta.")
                }
                conta.itens.forEach { item ->
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text("${item.quantidade}x ${item.nomeProduto}", modifier = Modifier.weight(1f))
                        Text("R$ ${"%.2f".format(item.subtotal)}")
                    }
                }
                HorizontalDivider()
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("Total", fontWeight = FontWeight.Bold)
                    Text("R$ ${"%.2f".format(conta.total)}", fontWeight = FontWeight.Bold)
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fechar") } }
    )
}

/**
 * Shows one attendant message on a secondary-container card. The text takes the row's spare width,
 * beside a Dispensar button that calls onDispensar. The card keeps no state, so removing the
 * message is up to the caller.
 */
@Composable
internal fun MensagemAtendenteCard(mensagem: String, onDispensar: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(mensagem, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            TextButton(onClick = onDispensar) { Text("Dispensar") }
        }
    }
}
