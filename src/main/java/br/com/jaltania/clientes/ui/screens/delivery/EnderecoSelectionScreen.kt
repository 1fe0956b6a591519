/*
 * Shows the customer's saved addresses with a text filter and hands the chosen one back to the
 * screen that opened it. EnderecoViewModel owns the address list, the search text, the loading and
 * error flags, and a navigation event flow. The screen filters the list locally on every
 * recomposition and then picks loading, error, empty or list content in that order. Picking a card
 * writes the id into the previous back stack entry and pops back. Adding an address pushes another
 * screen; its endereco_added flag on this entry triggers a reload when the user returns.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.data.model.Endereco
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.ui.Screen
import br.com.jaltania.clientes.ui.components.JaltaNiaButton

/**
 * Lista os endereços do cliente para escolha da entrega. A escolha volta para a tela anterior em
 * "selected_endereco_id"; um endereço novo (AddEnderecoScreen marca "endereco_added") recarrega a lista.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnderecoSelectionScreen(
    navController: NavController,
    viewModel: EnderecoViewModel = hiltViewModel()
) {
    // Collected with the lifecycle, so updates pause while the screen is below the started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // AddEnderecoScreen grava o sinalizador nesta entrada (a anterior à dela) antes de voltar
    val enderecoAddedResult = navController.currentBackStackEntry?.savedStateHandle
        ?.getLiveData<Boolean>("endereco_added")
        ?.observeAsState()

    // Keyed on the observed value, so it runs again whenever the flag changes; only a true value
    // triggers a reload.
    LaunchedEffect(enderecoAddedResult?.value) {
        if (enderecoAddedResult?.value == true) {
            viewModel.fetchEnderecos()
            // Clearing the flag after the fetch stops the same signal from reloading again if this
            // effect restarts later with the value still true.
            navController.currentBackStackEntry?.savedStateHandle?.remove<Boolean>("endereco_added")
        }
    }

    // Starts once while the screen is in composition and collects until it leaves. Only
    // NavigateToLogin is acted on; every other event is dropped.
    LaunchedEffect(Unit) {
        viewModel.navigationEvent.collect { event ->
            if (event is NavigationEvent.NavigateToLogin) {
                // The event's fromCheckout flag goes into the login route unchanged.
                navController.navigate(Screen.Login.createRoute(fromCheckout = event.fromCheckout))
            }
        }
    }

    // A blank query keeps every address. Otherwise the trimmed query must appear, ignoring case,
    // in logradouro, numero, bairro, cidade or cep; complemento and uf are not searched. For
    // example, the query " centro " matches the bairro "Centro".
    val enderecosFiltrados = uiState.enderecos.filter { endereco ->
        uiState.searchText.isBlank() || listOf(
            endereco.logradouro, endereco.numero, endereco.bairro, endereco.cidade, endereco.cep
        ).any { it.contains(uiState.searchText.trim(), ignoreCase = true) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Endereço de Entrega") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(
                value = uiState.searchText,
                onValueChange = { viewModel.onSearchTextChanged(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Buscar endereço") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(10.dp)
            )

            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The first true branch wins, so a running load hides both an old list and an old
                // error.
                when {
                    uiState.isLoading -> CircularProgressIndicator()

                    // An error replaces the content only when no addresses are loaded; with
                    // addresses present, the old list stays visible and the error is not shown.
                    uiState.error != null && uiState.enderecos.isEmpty() -> Text(
                        text = uiState.error!!,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )

                    // This checks the filtered list, so a search with no matches shows the same
                    // message as having no addresses at all.
                    enderecosFiltrados.isEmpty() -> Text(
                        text = "Nenhum endereço encontrado.",
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )

                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(vertical = 4.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // No key is given, so rows are tracked by position; each card's lambda
                        // captures its own endereco, so the id sent back is that card's id.
                        items(enderecosFiltrados) { endereco ->
                            EnderecoCard(endereco) {
                                // Gravado antes do pop, enquanto a anterior ainda é a tela que pediu o endereço
                                navController.previousBackStackEntry?.savedStateHandle?.set("selected_endereco_id", endereco.id)
                                // The pop runs even when there is no previous entry, in which case
                                // the id is not written anywhere.
                                navController.popBackStack()
                            }
                        }
                    }
                }
            }

            // Pushes the add screen on top of this one, which makes this entry the previous entry
            // for that screen.
            JaltaNiaButton(
                text = "Adicionar Novo Endereço",
                onClick = { navController.navigate(Screen.AddEndereco.route) }
            )
        }
    }
}

/**
 * One address as a card, with the whole card as the click target.
 */
@Composable
private fun EnderecoCard(endereco: Endereco, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // complemento is appended after " - " only when it is non-null and not blank. For
            // example, "Rua A, 10 - Apto 2" becomes "Rua A, 10" when complemento is blank.
            Text(
                text = "${endereco.logradouro}, ${endereco.numero}" +
                    (endereco.complemento?.takeIf { it.isNotBlank() }?.let { " - $it" } ?: ""),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            // The second line reads bairro - cidade/uf, for example "Centro - Cidade/UF".
            Text(
                text = "${endereco.bairro} - ${endereco.cidade}/${endereco.uf}",
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = "CEP: ${endereco.cep}",
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
