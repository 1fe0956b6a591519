package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.R
import br.com.jaltania.clientes.data.model.Categoria
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.ui.components.JaltaNiaButton
import br.com.jaltania.clientes.ui.components.ProdutoCard
import br.com.jaltania.clientes.ui.screens.mesa.ItemComanda
import br.com.jaltania.clientes.ui.screens.mesa.ProdutoDetalheDialog
import coil.compose.AsyncImage

/**
 * Função de entrada da tela de Delivery.
 *
 * Exibe o cardápio online com a barra de resumo do carrinho ([CartSummaryBottomBar]).
 *
 * Reage aos retornos de outras telas (endereço, login e checkout concluído) via savedStateHandle
 * e a mudanças de estado do [MenuDeliveryViewModel].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MenuDeliveryScreen(navController: NavController, viewModel: MenuDeliveryViewModel = hiltViewModel()) {
    // Estados da UI reagindo a mudanças no ViewModel
    val uiStateDelegate = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateDelegate
    // The value starts as false, so the logged-out icon and the login route are used until the
    // first value arrives.
    val isLoggedInState = viewModel.isLoggedIn.collectAsStateWithLifecycle(initialValue = false)
    val isLoggedIn by isLoggedInState

    // remember keeps the same host across recompositions, so a snackbar being shown is not lost.
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // --- SINCRONIZAÇÃO COM savedStateHandle (Retorno de outras Telas) ---

    // Observa se o usuário selecionou um novo endereço em outra tela
    val selectedEnderecoIdResult = navController.currentBackStackEntry?.savedStateHandle
        ?.getLiveData<Int>("selected_endereco_id")
        ?.observeAsState()

    // The effect restarts only when the observed value changes. The key is removed after dispatch,
    // so the selected address is handled once rather than being re-read from this back stack entry
    // later.
    LaunchedEffect(selectedEnderecoIdResult?.value) {
        selectedEnderecoIdResult?.value?.let {
            viewModel.onEvent(MenuDeliveryEvent.OnEnderecoSelecionado(it))
            navController.currentBackStackEntry?.savedStateHandle?.remove<Int>("selected_endereco_id")
        }
    }

    // Observa sucesso no Login solicitado anteriormente no checkout
    val loginSuccessResult = navController.currentBackStackEntry?.savedStateHandle
        ?.getLiveData<Boolean>("login_success")
        ?.observeAsState()

    // Only a true value continues to checkout. Null or false is ignored. The key is cleared after
    // the event, so the checkout is not re-triggered by a later return to this screen.
    LaunchedEffect(loginSuccessResult?.value) {
        if (loginSuccessResult?.value == true) {
            viewModel.onEvent(MenuDeliveryEvent.OnProceedToCheckout)
            navController.currentBackStackEntry?.savedStateHandle?.remove<Boolean>("login_success")
        }
    }

    // Observa se um pedido foi concluído com sucesso
    val checkoutSuccessResult = navController.currentBackStackEntry?.savedStateHandle
        ?.getLiveData<Boolean>("checkout_success")
        ?.observeAsState()

    // Only a true value dispatches OnCheckoutSuccess. The key is cleared afterwards, so a
    // completed order is reported to the ViewModel only once per result.
    LaunchedEffect(checkoutSuccessResult?.value) {
        if (checkoutSuccessResult?.value == true) {
            viewModel.onEvent(MenuDeliveryEvent.OnCheckoutSuccess)
            navController.currentBackStackEntry?.savedStateHandle?.remove<Boolean>("checkout_success")
        }
    }

    // --- OBSERVADORES E EFEITOS COLATERAIS ---

    // Coleta eventos de navegação do ViewModel
    LaunchedEffect(Unit) {
        // Collection lives as long as this screen stays in composition and stops when it leaves.
        viewModel.navigationEvent.collect(MenuNavigationEventCollector(navController))
    }

    // Exibe erros via Snackbar
    LaunchedEffect(uiState.error) {
        // The effect is keyed on the message. The same error emitted twice in a row is not shown
        // again unless error changes in between. When the key changes, the pending showSnackbar is
        // cancelled, which dismisses the previous snackbar.
        uiState.error?.let {
            snackbarHostState.showSnackbar(
                message = it,
                duration = SnackbarDuration.Long
            )
        }
    }

    // --- DIÁLOGOS ---

    // Diálogo de detalhes do produto ao clicar em um item do cardápio
    uiState.selectedProduto?.let { produto ->
        ProdutoDetalheDialog(
            produto = produto,
            onDismiss = { viewModel.onEvent(MenuDeliveryEvent.OnDismissProdutoDialog) },
            isRestauranteFechado = uiState.isRestauranteFechado,
            onAddToCart = { produtoSelecionado, quantidade, opcionais -> viewModel.onEvent(MenuDeliveryEvent.OnAddToCart(produtoSelecionado, quantidade, opcionais)) }
        )
    }

    Scaffold(
        // Barra superior com busca e seleção de categorias integradas
        topBar = {
            TopBarWithFilters(
                title = uiState.restaurante?.nomeFantasia ?: "Cardápio",
                searchText = uiState.searchText,
                onSearchTextChanged = SearchTextChangedHandler(viewModel),
                categories = uiState.restaurante?.cardapio ?: emptyList(),
                selectedCategoryId = uiState.selectedCategoryId,
                onCategorySelected = CategorySelectedHandler(viewModel),
                onBackClicked = MenuPopBackStackAction(navController),
                isLoggedIn = isLoggedIn,
                // Se logado permite ver perfil, se desconectado abre a tela de Login
                onUserIconClick = LoginOrUserPanelAction(navController, isLoggedInState)
            )
        },
        // Barra inferior com o resumo do carrinho, visível quando há itens; na etapa de confirmação
        // (taxa de entrega calculada) mostra o resumo com cupom e "Confirmar Pedido"
        bottomBar = {
            if (uiState.checkoutStep == CheckoutStep.CONFIRMACAO) {
                CheckoutSummaryBottomBar(uiState = uiState, onEvent = MenuDeliveryEventHandler(viewModel))
            } else AnimatedVisibility(visible = uiState.comanda.isNotEmpty()) {
                // The bar is visible only while comanda has items. It animates in when the first
                // item is added and out when the last is removed.
                CartSummaryBottomBar(uiState = uiState, onEvent = MenuDeliveryEventHandler(viewModel))
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)) {

            // Indicador condicional de que o cardápio está sendo lido do cache local
            AnimatedVisibility(visible = uiState.isDataFromCache) {
                Text("Dados em cache")
            }

            Box(modifier = Modifier
                .weight(1f)
                .fillMaxWidth(), contentAlignment = Alignment.Center) {

                // --- TRANSIÇÃO DE ESTADOS DA LISTA ---
                when {
                    // 1. Carregando
                    uiState.isLoading -> CircularProgressIndicator()

                    // 2. Estado de Erro global (se o cardápio não carregou nada)
                    uiState.error != null && uiState.restaurante == null -> {
                        // The full-screen error appears only when no restaurant is loaded. Once a
                        // menu exists, errors reach the user only through the snackbar. The
                        // loading branch is checked first, so it also hides this one.
                        Column(modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Ocorreu um Erro", textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
                            Spacer(Modifier.height(8.dp))
                            Text(uiState.error!!, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
                        }
                    }

                    // 3. Exibição da Lista de Produtos
                    uiState.restaurante != null -> {
                        // An empty filteredCardapio happens when the search text or selected
                        // category matches nothing. In that case a message replaces the list.
                        if (uiState.filteredCardapio.isEmpty() && !uiState.isLoading) {
                            Text(
                                text = "Nenhum produto encontrado.",
                                modifier = Modifier.padding(32.dp),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        } else {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(16.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                content = CardapioItemsContent(uiStateDelegate, viewModel)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Barra inferior exibida durante a seleção de produtos no cardápio.
 * Mostra o resumo do valor total e habilita o botão para prosseguir (disparando [MenuDeliveryEvent.OnProceedToCheckout]).
 */
@Composable
fun CartSummaryBottomBar(uiState: MenuDeliveryUiState, onEvent: (MenuDeliveryEvent) -> Unit) {
    Column(
        modifier = Modifier
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This sums precoTotal over every item in comanda, and an empty comanda sums to 0.0.
        // "%.2f" formats with the default locale: items of 12.50 and 7.25 show "19,75" under pt-BR
        // and "19.75" under en-US.
        val total = uiState.comanda.sumOf { it.precoTotal }
        JaltaNiaButton(
            // Exibe o total com duas casas decimais
            text = "Ir para Checkout (R$ ${"%.2f".format(total)})",
            onClick = { onEvent(MenuDeliveryEvent.OnProceedToCheckout) },
            enabled = !uiState.isProcessingCheckout
        )
        // The button above is disabled while this spinner shows, so checkout cannot be started
        // twice.
        if (uiState.isProcessingCheckout) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
                contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            }
        }
    }
}

/**
 * Barra superior combinada com o campo de busca de texto e o filtro de categorias.
 * Exibe ícones de navegação ("Voltar") e perfil do usuário.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBarWithFilters(title: String, searchText: String, onSearchTextChanged: (String) -> Unit, categories: List<Categoria>, selectedCategoryId: Int?, onCategorySelected: (Int?) -> Unit, onBackClicked: () -> Unit, isLoggedIn: Boolean, onUserIconClick: () -> Unit) {
    // The app bar below is transparent, so this Surface's primary colour fills the title bar, the
    // search field area and the category row as one block.
    Surface(
        color = MaterialTheme.colorScheme.primary,
        shadowElevation = 4.dp
    ) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top,  horizontalAlignment = Alignment.Start) {
            TopAppBar(
                title = { Text(title, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBackClicked) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = Color.White)
                    }
                },
                actions = {
                    IconButton(onClick = onUserIconClick) {
                        // The icon changes with the login state, but the content description stays
                        // the same for both.
                        Icon(if (isLoggedIn) Icons.Default.Person else Icons.Default.AccountCircle, "Perfil do Usuário", tint = Color.White, modifier = Modifier.size(30.dp))
                    }
                },
                // Cores personalizadas da barra
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = Color.White
                )
            )
            // Campo de digitação de busca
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
            // Linha horizontal de botões de Categoria
            TopBarWithFiltersRow(categories, selectedCategoryId, onCategorySelected)
        }
    }
}

/**
 * Componente visual representando cada item de filtro/categoria do cardápio.
 */
@Composable
internal fun CategoryItem(name: String, imageUrl: String?, isSelected: Boolean, onClick: () -> Unit) {
    val baseWhite = Color.White
    val containerColor = if (isSelected) baseWhite else Color.Transparent
    // Selection inverts the colours: a white circle with a primary-coloured letter, instead of a
    // transparent circle with a white letter.
    val contentColor = if (isSelected) MaterialTheme.colorScheme.primary else baseWhite

    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .width(64.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Avatar/Imagem da categoria com suporte a fallback (Letras ou Estrela se for "Todas")
        Box(modifier = Modifier
            .size(64.dp)
            .clip(CircleShape)
            .background(containerColor),
            contentAlignment = Alignment.Center) {
            // Null or empty URLs fall back to the letter or star. Any other string goes to
            // AsyncImage, which shows sem_imagem while loading and on failure.
            if (!imageUrl.isNullOrEmpty()) {
                AsyncImage(model = imageUrl, contentDescription = name, modifier = Modifier.fillMaxSize(), placeholder = painterResource(R.drawable.sem_imagem), error = painterResource(R.drawable.sem_imagem), contentScale = ContentScale.Crop)
            } else {
                // The star depends on the name, so any category named "Todas" that has no photo
                // also gets it. An empty name shows no letter.
                Text(text = if (name == "Todas") "★" else name.firstOrNull()?.toString() ?: "", color = contentColor, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The label is limited to one line and is ellipsised within the 64dp column width.
        Text(text = name, color = baseWhite, fontSize = 12.sp, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}

/**
 * Barra inferior fixa exibida na etapa de revisão do pedido (Checkout).
 * Contém os itens selecionados, campo para digitação de cupons de desconto e o botão "Confirmar Pedido".
 */
@Composable
fun CheckoutSummaryBottomBar(uiState: MenuDeliveryUiState, onEvent: (MenuDeliveryEvent) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top) {
        Text("Finalizando o Pedido", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))
        Text(text = "Seus Itens", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(8.dp))
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            // An empty cart shows a message instead of rows. Confirmation stays disabled in that
            // state.
            if (uiState.comanda.isNotEmpty()) {
                uiState.comanda.forEach { itemComanda ->
                    ItemComandaRow(itemComanda = itemComanda, onRemoveClicked = { onEvent(MenuDeliveryEvent.OnRemoveFromComanda(itemComanda)) })
                    Divider()
                }
            } else {
                Text(text = "Seu carrinho está vazio.", modifier = Modifier.align(Alignment.CenterHorizontally).padding(16.dp))
            }
        }
        Spacer(Modifier.height(16.dp))

        val subtotal = uiState.comanda.sumOf { it.precoTotal }
        ValorRow(label = "Subtotal", value = subtotal)
        // The fee row is shown only when taxaEntrega is non-null.
        uiState.taxaEntrega?.let { ValorRow(label = "Taxa de Entrega", value = it) }

        // Bloco de informação visual animada em caso de sucesso do uso do cupom
        AnimatedVisibility(
            visible = uiState.cupomState is CupomState.Success
        ) {
            // The exit animation recomposes this content with the new state, which then shows
            // nothing. For "frete_gratis" the discount equals the delivery fee; for any other type
            // it is valorDesconto.
            val state = uiState.cupomState as? CupomState.Success ?: return@AnimatedVisibility
            // Se for frete grátis, ele subtrai o valor total cobrado do frete. Se for desconto valor normal, subtrai o respectivo valor
            val descontoEfetivo = if (state.response.tipo == "frete_gratis") {
                uiState.taxaEntrega ?: 0.0
            } else {
                state.response.valorDesconto
            }
            // The amount is negated before formatting, so a free-delivery coupon with a delivery
            // fee of 8.0 shows as "R$ -8,00" under a pt-BR locale. When the fee is null, the
            // discount shown is 0.0.
            ValorRow(label = "Desconto", value = -descontoEfetivo, isDiscount = true)
        }

        OutlinedTextField(
            value = uiState.cupomCodeInput,
            onValueChange = { onEvent(MenuDeliveryEvent.OnCupomCodeChanged(it)) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            label = { Text("Cupom") },
            trailingIcon = {
                if (uiState.cupomState is CupomState.Loading) {
                    // While the coupon is loading, the spinner replaces the Apply button, so the
                    // coupon cannot be submitted again until a result arrives.
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                } else {
                    TextButton(
                        onClick = CheckoutApplyCouponAction(onEvent)
                    ) {
                        Text("Aplicar")
                    }
                }
            },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
            singleLine = true
        )

        if (uiState.cupomState is CupomState.Error) {
            Text(
                text = uiState.cupomState.message,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 8.dp)
            )
        } else if (uiState.cupomState is CupomState.Success) {
            Text(
                text = "Cupom aplicado com sucesso!",
                color = Color(0xFF2E7D32), // Verde
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 8.dp)
            )
        }

        Divider(modifier = Modifier.padding(vertical = 8.dp))
        // The total is read from the state as given. It is not derived here from the subtotal, fee
        // and discount rows above.
        ValorRow(label = "Total", value = uiState.totalComDescontos, isTotal = true)
        Spacer(Modifier.height(16.dp))
        // The button is disabled while an order is processing, to prevent a second submission, and
        // also when the cart is empty.
        JaltaNiaButton(
            text = "Confirmar Pedido",
            onClick = { onEvent(MenuDeliveryEvent.OnConfirmarPedido) },
            enabled = !uiState.isProcessingCheckout && uiState.comanda.isNotEmpty()
        )
        if (uiState.isProcessingCheckout) {
            Box(modifier = Modifier.fillMaxWidth().height(50.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            }
        }
    }
}

/**
 * Componente visual para renderizar uma linha de listagem de item no contexto do carrinho ou checkout.
 */
@Composable
internal fun ItemComandaRow(itemComanda: ItemComanda, onRemoveClicked: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier
            .weight(1f)) {
            val descricaoCompleta = buildString {
                append(itemComanda.produto.nome)
                // joinToString separates the optionals with ", ". For quantity 2 with optionals A
                // and B, the row reads "2x <name>\nA, B". With no optionals, no second line is
                // added.
                val opcionaisStr = itemComanda.opcionaisSelecionados.joinToString { it.nome }
                if (opcionaisStr.isNotEmpty()) {
                    append("\n$opcionaisStr")
                }
            }
            Text("${itemComanda.quantidade}x $descricaoCompleta", style = MaterialTheme.typography.bodyLarge)
        }
        Text(text = "R$ ${"%.2f".format(itemComanda.precoTotal)}", modifier = Modifier.padding(horizontal = 8.dp), style = MaterialTheme.typography.bodyLarge)
        IconButton(onClick = onRemoveClicked, modifier = Modifier.size(24.dp)) { Text("x") }
    }
}

/**
 * Renderiza as linhas de totais (Subtotal, Taxa, Desconto, Total Final) da conta.
 */
@Composable
private fun ValorRow(label: String, value: Double, isDiscount: Boolean = false, isTotal: Boolean = false) {
    // Color.Unspecified keeps the inherited text colour. Discount rows are fully primary, while
    // total rows colour only the value.
    val fontWeight = if (isTotal) FontWeight.Bold else FontWeight.Normal; val color = if (isDiscount) MaterialTheme.colorScheme.primary else Color.Unspecified
    Row(modifier = Modifier
        .fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text(label, fontWeight = fontWeight, color = color)
        Text(text = "R$ ${"%.2f".format(value)}", fontWeight = fontWeight, color = if (isTotal) MaterialTheme.colorScheme.primary else color)
    }
}
