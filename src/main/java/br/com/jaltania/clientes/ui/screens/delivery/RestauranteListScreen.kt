/*
 * Shows the delivery restaurant list with a search field and a profile action in the top bar.
 * RestauranteListViewModel owns everything shown here. The query goes back to it on each change,
 * and the rows are uiState.restaurantes exactly as given, with no filtering in this file. The body
 * picks loading, error with retry, empty message or list, in that order. Tapping a card opens the
 * menu route for the restaurant's slug, and the top-bar icon follows the login flow.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.R
import br.com.jaltania.clientes.data.model.RestauranteListItem
import br.com.jaltania.clientes.ui.Screen
import coil.compose.AsyncImage

/**
 * Lista de restaurantes do delivery, com busca por nome. Tocar em um restaurante abre o cardápio
 * pelo slug; o ícone de usuário abre o painel, ou o login para quem não entrou.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RestauranteListScreen(navController: NavController, viewModel: RestauranteListViewModel = hiltViewModel()) {
    // Collected with the lifecycle, so updates pause while the screen is below the started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Until the flow emits, false is used, so the logged-out icon shows first. The State object
    // itself is handed to the click action, not just its current value.
    val isLoggedInState = viewModel.isUserLoggedIn.collectAsStateWithLifecycle(initialValue = false)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Restaurantes", fontWeight = FontWeight.Bold) },
                actions = {
                    IconButton(onClick = LoginOrUserPanelAction(navController, isLoggedInState)) {
                        // Reading .value here subscribes this composition to login changes, which
                        // swaps Person (logged in) for AccountCircle (logged out).
                        Icon(
                            if (isLoggedInState.value) Icons.Default.Person else Icons.Default.AccountCircle,
                            contentDescription = "Perfil do Usuário"
                        )
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The method reference sends every keystroke to the view model, and the field shows
            // whatever uiState.searchText holds afterwards.
            OutlinedTextField(
                value = uiState.searchText,
                onValueChange = viewModel::onSearchTextChanged,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                placeholder = { Text("Buscar restaurante...") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(50)
            )

            // weight(1f) gives this box the height left below the search field, so the spinner and
            // messages center in that space.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The first true branch wins: a running load hides the list and any error, even
                // when data is present.
                when {
                    uiState.isLoading -> CircularProgressIndicator()
                    // An error replaces the content only when no restaurants are loaded; with a
                    // list present, the error is not shown here.
                    uiState.error != null && uiState.restaurantes.isEmpty() -> {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(uiState.error!!, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.error)
                            // Retry calls fetchRestaurantes directly; the result arrives through
                            // uiState like any other load.
                            TextButton(onClick = { viewModel.fetchRestaurantes() }) { Text("Tentar novamente") }
                        }
                    }
                    // Reached when the list is empty and there is no error, which includes a
                    // search that returns nothing.
                    uiState.restaurantes.isEmpty() -> Text(
                        "Nenhum restaurante encontrado.",
                        modifier = Modifier.padding(32.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Rows are keyed by id, so they keep their state across list updates; ids
                        // must be unique, because LazyColumn throws on duplicate keys.
                        items(uiState.restaurantes, key = { it.id }) { restaurante ->
                            RestauranteCard(restaurante) {
                                // The menu route is built from the slug, not the id. Each tap
                                // pushes a new menu entry.
                                navController.navigate(Screen.MenuDelivery.createRoute(restaurante.slug))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Linha de um restaurante: logo, nome, tempo de entrega, status e avaliação.
 */
@Composable
private fun RestauranteCard(restaurante: RestauranteListItem, onClick: () -> Unit) {
    // The comparison ignores case, so "fechado" and "FECHADO" also count as closed. Any other
    // status text gets the green colour.
    val isFechado = restaurante.statusAtual.equals("Fechado", ignoreCase = true)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coil loads logoUrl, and the sem_imagem drawable shows while loading, on failure, and
            // when the URL is null.
            AsyncImage(
                model = restaurante.logoUrl,
                contentDescription = restaurante.nomeFantasia,
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape),
                placeholder = painterResource(R.drawable.sem_imagem),
                error = painterResource(R.drawable.sem_imagem),
                fallback = painterResource(R.drawable.sem_imagem),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the text column take the free width, which keeps the rating row at
            // the card's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(restaurante.nomeFantasia, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                Text("Entrega: ${restaurante.tempoEntregaMedio}", style = MaterialTheme.typography.bodySmall)
                // Only the first character is upper-cased and the rest is kept, so "aberto agora"
                // becomes "Aberto agora".
                Text(
                    restaurante.statusAtual.replaceFirstChar { it.uppercase() },
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Bold,
                    color = if (isFechado) MaterialTheme.colorScheme.error else Color(0xFF2E7D32)
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Star, contentDescription = "Avaliação", tint = Color(0xFFFFC107), modifier = Modifier.size(18.dp))
                // Uses one decimal in the device's default locale, so 4.25 shows as 4.3 with
                // either a dot or a comma as the separator.
                Text("%.1f".format(restaurante.classificacaoMedia), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
