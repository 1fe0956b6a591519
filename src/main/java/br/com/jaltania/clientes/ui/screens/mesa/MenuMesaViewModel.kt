/*
 * Runs a table-ordering menu screen. It loads a restaurant's menu into one UI state flow, narrows
 * that menu by category and search text, collects chosen products into a local order list, and
 * submits the list as an order linked to the current table session. Every screen action goes
 * through onEvent, which changes state with update and, when a filter changes, rebuilds the
 * filtered menu from the full one. After a successful submission the list is cleared, a success
 * flag is set and a one-time navigation event is sent through a channel; the screen must then send
 * OnPedidoSuccessNavigationDone to clear the flag.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.jaltania.clientes.data.manager.MesaSession
import br.com.jaltania.clientes.data.manager.MesaSessionManager
import br.com.jaltania.clientes.data.model.CriarPedidoMesaRequest
import br.com.jaltania.clientes.data.model.ItemPedidoRequest
import br.com.jaltania.clientes.data.repository.MesaRepository
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.util.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MenuMesaViewModel @Inject constructor(
    private val mesaRepository: MesaRepository,
    private val mesaSessionManager: MesaSessionManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val _uiState = MutableStateFlow(MenuMesaUiState())
    val uiState: StateFlow<MenuMesaUiState> = _uiState.asStateFlow()

    /**
     * The session is not copied into the UI state; enviarPedido reads a single snapshot of it when
     * an order is submitted.
     */
    val mesaSession: Flow<MesaSession?> = mesaSessionManager.currentSession

    // Canal para eventos de navegação
    private val _navigationEvent = Channel<NavigationEvent>()
    /**
     * receiveAsFlow hands each event to one collector once, so navigation is not replayed the way
     * state is. With the default Channel() capacity, a send waits until the screen collects.
     */
    val navigationEvent: Flow<NavigationEvent> = _navigationEvent.receiveAsFlow()

    /**
     * A missing argument falls back to -1. That value is checked here in init and again before
     * each submission.
     */
    val restauranteId: Int = savedStateHandle["restauranteId"] ?: -1
    val mesaId: Int = savedStateHandle["mesaId"] ?: -1

    init {
        // Loading starts only with a real restaurant id; otherwise loading is turned off and an
        // error message is shown.
        if (restauranteId != -1) {
            fetchCardapio(restauranteId)
        } else {
            _uiState.update { it.copy(isLoading = false, error = "ID do restaurante não encontrado.") }
        }
    }

    fun onEvent(event: MenuMesaEvent) {
        when (event) {
            is MenuMesaEvent.OnSearchTextChanged -> {
                _uiState.update { it.copy(searchText = event.text) }
                // updateFilteredCardapio reads _uiState.value, so the new search text must be
                // stored before this call.
                updateFilteredCardapio()
            }
            is MenuMesaEvent.OnCategorySelected -> {
                _uiState.update { it.copy(selectedCategoryId = event.categoryId) }
                updateFilteredCardapio()
            }
            is MenuMesaEvent.OnProdutoClicked -> _uiState.update { it.copy(selectedProduto = event.produto) }
            is MenuMesaEvent.OnDismissProdutoDialog -> _uiState.update { it.copy(selectedProduto = null) }
            is MenuMesaEvent.OnAddToCart -> handleAddToCart(event)
            is MenuMesaEvent.OnShowComanda -> _uiState.update { it.copy(showComandaDialog = true) }
            is MenuMesaEvent.OnDismissComandaDialog -> _uiState.update { it.copy(showComandaDialog = false) }
            is MenuMesaEvent.OnRemoveFromComanda -> _uiState.update { it.copy(comanda = it.comanda - event.item) }

            is MenuMesaEvent.OnConfirmPedido -> enviarPedido()

            // Reseta o estado após a navegação
            is MenuMesaEvent.OnPedidoSuccessNavigationDone -> {
                // Clearing the flag lets a later successful order trigger the screen's reaction
                // again.
                _uiState.update { it.copy(pedidoEnviadoComSucesso = false) }
            }
        }
    }

    private fun fetchCardapio(idRestaurante: Int) {
        // Each emission from the repository flow replaces the loading, restaurant and error
        // fields. Collection runs for as long as viewModelScope.
        mesaRepository.getCardapioMesa(idRestaurante)
            .onEach { resource ->
                _uiState.update { state ->
                    when (resource) {
                        is Resource.Loading -> state.copy(isLoading = true)
                        is Resource.Success -> state.copy(isLoading = false, restaurante = resource.data, error = null)
                        is Resource.Error -> state.copy(isLoading = false, error = resource.message)
                    }
                }
                // The filter is rebuilt after every emission so that a menu arriving late still
                // respects the search and category already chosen.
                updateFilteredCardapio()
            }.launchIn(viewModelScope)
    }

    private fun updateFilteredCardapio() {
        val currentState = _uiState.value
        // Until a menu has loaded, filteredCardapio is left untouched.
        val cardapioCompleto = currentState.restaurante?.cardapio ?: return
        var filteredList = cardapioCompleto
        if (currentState.selectedCategoryId != null) {
            filteredList = filteredList.filter { it.id == currentState.selectedCategoryId }
        }
        if (currentState.searchText.isNotBlank()) {
            // Search matches name or description without regard to case, and categories with no
            // matching product are dropped. For example, "suco" on a category holding "Suco de
            // laranja" and "Água" keeps that category with only the juice.
            filteredList = filteredList.mapNotNull { categoria ->
                val produtosFiltrados = categoria.produtos.filter { produto ->
                    produto.nome.contains(currentState.searchText, true) ||
                            produto.descricao.contains(currentState.searchText, true)
                }
                if (produtosFiltrados.isNotEmpty()) categoria.copy(produtos = produtosFiltrados) else null
            }
        }
        _uiState.update { it.copy(filteredCardapio = filteredList) }
    }

    private fun handleAddToCart(event: MenuMesaEvent.OnAddToCart) {
        // Options are priced per unit before multiplying. A price of 20 with options of 2.5 and
        // 1.5 and a quantity of 2 gives (20 + 4) × 2 = 48.
        val precoFinal = (event.produto.preco + event.opcionais.sumOf { it.precoAdicional }) * event.quantidade
        val novoItem = ItemComanda(
            produto = event.produto,
            quantidade = event.quantidade,
            opcionaisSelecionados = event.opcionais,
            precoTotal = precoFinal
        )
        // Items are appended without merging, so adding the same product twice gives two entries.
        // Adding an item also closes the product dialog.
        _uiState.update {
            it.copy(
                comanda = it.comanda + novoItem,
                selectedProduto = null
            )
        }
    }

    // Envia o pedido e dispara o evento de navegação
    private fun enviarPedido() {
        viewModelScope.launch {
            val session = mesaSession.first()
            // All four failures share the same message, including the case of an empty order list.
            if (restauranteId == -1 || mesaId == -1 || uiState.value.comanda.isEmpty() || session == null) {
                _uiState.update { it.copy(error = "Identificação do cliente não encontrada.") }
                return@launch
            }

            val pedidoRequest = CriarPedidoMesaRequest(
                idRestaurante = restauranteId,
                idMesa = mesaId,
                nomeClienteTemp = session.identificacaoCliente,
                itens = uiState.value.comanda.map {
                    ItemPedidoRequest(
                        it.produto.id,
                        it.quantidade,
                        null,
                        it.opcionaisSelecionados.map { op -> op.id }
                    )
                }
            )

            // This starts a separate collection in viewModelScope, apart from the coroutine that
            // built the request.
            mesaRepository.enviarPedidoMesa(pedidoRequest).onEach { resource ->
                when (resource) {
                    is Resource.Loading -> {
                        // While the order is sending, the order dialog is hidden.
                        _uiState.update { it.copy(isSendingOrder = true, showComandaDialog = false) }
                    }
                    is Resource.Success -> {
                        // Dispara o evento de navegação com o ID do pedido recebido
                        val response = resource.data
                        if (response != null) {
                            // Sending from its own coroutine keeps the channel send, which waits
                            // for a collector, from delaying the state update below.
                            viewModelScope.launch { // Envia o evento em uma nova coroutine
                                _navigationEvent.send(
                                    NavigationEvent.NavigateToStatusMesa(
                                        pedidoId = response.idPedido,
                                        restauranteId = restauranteId,
                                        mesaId = mesaId
                                    )
                                )
                            }
                        }
                        // This runs even when the response body is null, so the list is cleared
                        // and the success flag is set without any navigation event.
                        _uiState.update {
                            it.copy(
                                isSendingOrder = false,
                                pedidoEnviadoComSucesso = true,
                                comanda = emptyList()
                            )
                        }
                    }
                    is Resource.Error.GenericError -> {
                        // Other Resource variants reach the empty else branch and change no state.
                        _uiState.update { it.copy(isSendingOrder = false, error = resource.message) }
                    }
                    else -> {}
                }
            }.launchIn(viewModelScope)
        }
    }
}
