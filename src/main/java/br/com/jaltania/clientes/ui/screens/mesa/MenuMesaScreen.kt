/*
 * Renders the dine-in menu screen for a table. It collects the view model's UI state and table
 * session, and shows a header with search and category filters, the filtered menu list, and
 * dialogs for a single product and for the comanda. User actions become MenuMesaEvent values
 * passed to viewModel.onEvent, and the new state then decides what is drawn. Navigation events are
 * collected for as long as the screen is in composition. A remembered order id holder is shared
 * with the navigation collector and is read by the panel button when it builds the order-status
 * route. Errors in state appear as snackbars, and as a full-screen message only when no restaurant
 * is loaded.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.R
import br.com.jaltania.clientes.data.model.Categoria
import br.com.jaltania.clientes.ui.Screen
import coil.compose.AsyncImage

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MenuMesaScreen(
    navController: NavController,
    viewModel: MenuMesaViewModel = hiltViewModel()
) {
    // The State object is kept without delegation so that ComandaBadgedBox and MenuMesaLazyList
    // can receive it. The next line delegates it so this function can read the current value
    // directly.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val state by uiState
    // Because initialValue is null, isUserIdentified stays false until the session flow emits a
    // non-null value.
    val mesaSession by viewModel.mesaSession.collectAsStateWithLifecycle(initialValue = null)
    // remember keeps one host across recompositions, so the effect below and the SnackbarHost both
    // use the same queue.
    val snackbarHostState = remember { SnackbarHostState() }
    // Track the last sent orderID to open the table panel with it
    val lastSentOrderId = remember { mutableStateOf<Int?>(null) }

    // Collect navigation events from ViewModel
    LaunchedEffect(Unit) {
        // The Unit key starts this collector once, when the screen enters composition, and
        // recompositions never restart it. The coroutine is cancelled when the screen leaves
        // composition. The collector gets the same lastSentOrderId holder that the panel click
        // reads; if that holder is still null at click time, the route gets -1.
        viewModel.navigationEvent.collect(NavigationEventCollector(navController, lastSentOrderId))
    }

    // Keyed on the error value, the effect relaunches only when the message changes. Setting the
    // same text twice in a row shows no second snackbar. A new key cancels the previous coroutine,
    // which may still be suspended in showSnackbar.
    LaunchedEffect(state.error) {
        // The value is copied to a local so the null check can smart-cast it. Reading state.error
        // again would go through the delegate.
        val error = state.error
        if (error != null) snackbarHostState.showSnackbar(error)
    }

    // Product detail dialog
    state.selectedProduto?.let { produto ->
        ProdutoDetalheDialog(
            produto = produto,
            isRestauranteFechado = false,
            onDismiss = { viewModel.onEvent(MenuMesaEvent.OnDismissProdutoDialog) },
            onAddToCart = { p, qty, optionals ->
                viewModel.onEvent(MenuMesaEvent.OnAddToCart(p, qty, optionals))
            }
        )
    }

    // Comanda dialog
    if (state.showComandaDialog) {
        // isSendingOrder is passed through as isLoading, so the dialog reflects an order send that
        // is still running.
        ComandaDialog(
            comanda = state.comanda,
            onDismiss = { viewModel.onEvent(MenuMesaEvent.OnDismissComandaDialog) },
            onConfirm = { viewModel.onEvent(MenuMesaEvent.OnConfirmPedido) },
            onRemoveItem = { item -> viewModel.onEvent(MenuMesaEvent.OnRemoveFromComanda(item)) },
            isLoading = state.isSendingOrder
        )
    }

    // ── Tela principal ──
    Scaffold(
        topBar = {
            TopBarWithFilters(
                title = state.restaurante?.nomeFantasia ?: "Cardápio",
                searchText = state.searchText,
                onSearchTextChanged = { viewModel.onEvent(MenuMesaEvent.OnSearchTextChanged(it)) },
                categories = state.restaurante?.cardapio ?: emptyList(),
                selectedCategoryId = state.selectedCategoryId,
                onCategorySelected = { viewModel.onEvent(MenuMesaEvent.OnCategorySelected(it)) },
                onBackClicked = { navController.popBackStack() },
                isUserIdentified = mesaSession != null,
                onPanelClicked = {
                    navController.navigate(Screen.StatusPedidoMesa.createRoute(lastSentOrderId.value ?: -1, viewModel.restauranteId, viewModel.mesaId))
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = ShowComandaAction(viewModel)
            ) {
                // The button opens the comanda dialog whether or not it is empty.
                ComandaBadgedBox(uiState).invoke()
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.Center
        ) {
            // The branches are checked in order, so loading always wins. The error text fills the
            // screen only while no restaurant exists. Once a restaurant is loaded, the menu stays
            // visible and errors surface only as snackbars. If nothing is loading, there is no
            // error and no restaurant, the Box stays empty.
            when {
                state.isLoading -> CircularProgressIndicator()
                state.error != null && state.restaurante == null -> {
                    Text(text = state.error!!, color = MaterialTheme.colorScheme.error)
                }
                state.restaurante != null -> {
                    // An empty filtered list shows a message instead of a blank scrolling area.
                    // This happens when the search or category matched nothing, or when the menu
                    // itself is empty.
                    if (state.filteredCardapio.isEmpty() && !state.isLoading) {
                        Text(
                            "Nenhum produto encontrado.",
                            modifier = Modifier.padding(32.dp),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // MenuMesaLazyList yields a function with a LazyListScope receiver.
                            // Invoking it with this adds its items to this column.
                            MenuMesaLazyList(uiState, viewModel).invoke(this)
                        }
                    }
                }
            }
            // This check sits after the when, so the spinner is drawn over whatever content is
            // shown, centred by the Box alignment.
            if (state.isSendingOrder) {
                CircularProgressIndicator(modifier = Modifier.size(64.dp))
            }
        }
    }
}

/**
 * Stacks the app bar, the search field and the category row inside one primary-coloured Surface.
 * It holds no state of its own: the search text and selected category come in as parameters, and
 * every change goes out through the callbacks for the caller to apply.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBarWithFilters(
    title: String,
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    categories: List<Categoria>,
    selectedCategoryId: Int?,
    onCategorySelected: (Int?) -> Unit,
    onBackClicked: () -> Unit,
    isUserIdentified: Boolean,
    onPanelClicked: () -> Unit
) {
    // The Surface paints the header background and shadow. The TopAppBar's container colour is
    // transparent, so the bar, search field and category row read as one block.
    Surface(
        color = MaterialTheme.colorScheme.primary,
        shadowElevation = 4.dp
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopAppBar(
                title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBackClicked) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Voltar")
                    }
                },
                actions = {
                    IconButton(onClick = onPanelClicked) {
                        // The icon is the same in both cases. Only the accessibility description
                        // changes with isUserIdentified.
                        Icon(
                            imageVector = Icons.Default.PersonOutline,
                            contentDescription = if (isUserIdentified) "Painel do Cliente" else "Identificar"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
            // The field is controlled by the caller. Each keystroke goes to onSearchTextChanged,
            // and the shown text changes only when a new searchText is passed back.
            // RoundedCornerShape(50) uses 50 percent corners, giving a pill shape, and the
            // transparent indicator colours hide the underline.
            TextField(
                value = searchText,
                onValueChange = onSearchTextChanged,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                placeholder = { Text("Buscar no cardápio...") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(50),
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
            // This row scrolls horizontally. CategoryRowContent is invoked with this LazyListScope
            // to emit one entry per category, using selectedCategoryId to mark the active one.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                CategoryRowContent(categories, selectedCategoryId, onCategorySelected).invoke(this)
            }
        }
    }
}

/**
 * Draws one 64dp circular category chip with a one-line label under it, and the whole column is
 * clickable. A selected chip gets a white circle and a primary-coloured initial. An unselected
 * chip has a transparent circle and a white initial.
 */
@Composable
internal fun CategoryItem(name: String, imageUrl: String?, isSelected: Boolean, onClick: () -> Unit) {
    // Selection changes only the circle background and the initial's colour. The label below is
    // always white.
    val backgroundColor = if (isSelected) Color.White else Color.Transparent
    val textColor = if (isSelected) MaterialTheme.colorScheme.primary else Color.White

    Column(
        modifier = Modifier
            .clickable { onClick() }
            .width(64.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(backgroundColor),
            contentAlignment = Alignment.Center
        ) {
            // isNullOrEmpty treats both null and "" as having no image. Coil shows the sem_imagem
            // drawable while the image loads and if loading fails. Crop fills the whole circle
            // with the image.
            if (!imageUrl.isNullOrEmpty()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = name,
                    modifier = Modifier.fillMaxSize(),
                    placeholder = painterResource(id = R.drawable.sem_imagem),
                    error = painterResource(id = R.drawable.sem_imagem),
                    contentScale = ContentScale.Crop
                )
            } else {
                // The name "Todas" gets a star. Otherwise the first character is uppercased, so
                // "bebidas" becomes "B". An empty name yields "" through the elvis fallback.
                val initial = if (name == "Todas") "★" else name.firstOrNull()?.toString()?.uppercase() ?: ""
                Text(text = initial, color = textColor, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The label is limited to one line, and the column's 64dp width makes long names end in an
        // ellipsis.
        Text(
            text = name,
            color = Color.White,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
