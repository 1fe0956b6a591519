/*
 * Drives a delivery menu screen for one restaurant, whose slug comes from the saved navigation
 * arguments: it loads the menu, filters it, keeps a cart, checks a coupon, fetches the delivery
 * fee and places the order. All UI input enters through onEvent, and every change goes into one
 * MutableStateFlow through update. Each path that changes the cart, coupon or fee passes the new
 * state through recalculateTotal, so totalComDescontos stays in step. One-shot navigation goes out
 * through a Channel. Coupon, fee and order calls need the restaurant to be loaded first, because
 * each one stops or fails without its id.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.jaltania.clientes.data.manager.AuthManager
import br.com.jaltania.clientes.data.model.CalcularTaxaRequest
import br.com.jaltania.clientes.data.model.CriarPedidoDeliveryRequest
import br.com.jaltania.clientes.data.model.ItemPedidoRequest
import br.com.jaltania.clientes.data.model.User
import br.com.jaltania.clientes.data.model.ValidarCupomRequest
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.ui.screens.mesa.ItemComanda
import br.com.jaltania.clientes.util.Resource

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MenuDeliveryViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository,
    private val authManager: AuthManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Single source of screen state; changes use update with copy, so concurrent collectors each
     * apply a whole new state.
     */
    private val _uiState = MutableStateFlow(MenuDeliveryUiState())
    val uiState = _uiState.asStateFlow()
    val isLoggedIn = authManager.isLoggedIn

    /**
     * Default Channel is rendezvous: send suspends until the screen collects, and receiveAsFlow
     * hands each event to one collector once.
     */
    private val _navigationEvent = Channel<NavigationEvent>()
    val navigationEvent = _navigationEvent.receiveAsFlow()

    /**
     * When the argument is missing, the slug is null and init loads nothing, so the state stays at
     * its defaults.
     */
    private val restauranteSlug: String? = savedStateHandle["restauranteSlug"]

    init {
        restauranteSlug?.let { fetchCardapio(it) }
    }

    fun onEvent(event: MenuDeliveryEvent) {
        when (event) {
            is MenuDeliveryEvent.OnProdutoClicked -> _uiState.update { it.copy(selectedProduto = event.produto) }
            is MenuDeliveryEvent.OnDismissProdutoDialog -> _uiState.update { it.copy(selectedProduto = null) }
            is MenuDeliveryEvent.OnAddToCart -> handleAddToCart(event)
            is MenuDeliveryEvent.OnProceedToCheckout -> proceedToCheckout()
            is MenuDeliveryEvent.OnCupomCodeChanged -> _uiState.update { it.copy(cupomCodeInput = event.code) }
            is MenuDeliveryEvent.OnApplyCupom -> validateCupom()
            is MenuDeliveryEvent.OnRemoveFromComanda -> _uiState.update {
                // List minus removes only the first element equal to the item, so if two equal
                // entries exist, one stays in the cart.
                val novaComanda = it.comanda - event.item
                val newState = it.copy(comanda = novaComanda)
                recalculateTotal(newState)
            }
            is MenuDeliveryEvent.OnSearchTextChanged -> {
                // The state is updated before filtering because updateFilteredCardapio reads
                // _uiState.value; reversing the two lines would filter with the old text.
                _uiState.update { it.copy(searchText = event.text) }
                updateFilteredCardapio()
            }
            is MenuDeliveryEvent.OnCategorySelected -> {
                _uiState.update { it.copy(selectedCategoryId = event.categoryId) }
                updateFilteredCardapio()
            }

            is MenuDeliveryEvent.OnEnderecoSelecionado -> {
                // Stores the address first; the fee result then decides whether checkout moves on
                // to confirmation.
                _uiState.update { it.copy(enderecoSelecionadoId = event.enderecoId) }
                getTaxaEntrega(event.enderecoId)
            }
            is MenuDeliveryEvent.OnConfirmarPedido -> {
                createOrder()
            }
            is MenuDeliveryEvent.OnCheckoutSuccess -> {
                // Limpa o estado para um novo pedido após o sucesso
                _uiState.update { it.copy(
                    comanda = emptyList(),
                    cupomCodeInput = "",
                    cupomState = CupomState.Idle,
                    totalComDescontos = 0.0,
                    checkoutStep = CheckoutStep.ITENS,
                    enderecoSelecionadoId = null,
                    taxaEntrega = null
                )}
            }
        }
    }

    /**
     * Rebuilds filteredCardapio from the full menu on each call, so filters never stack on an
     * already filtered list. It does nothing until a restaurant is loaded.
     */
    private fun updateFilteredCardapio() {
        val currentState = _uiState.value
        val cardapioOriginal = currentState.restaurante?.cardapio ?: return
        var filteredList = cardapioOriginal

        if (currentState.selectedCategoryId != null) {
            // Category filter keeps only the category whose id matches, or none if no id matches.
            filteredList = filteredList.filter { it.id == currentState.selectedCategoryId }
        }
        if (currentState.searchText.isNotBlank()) {
            // Search keeps products whose name or description contains the text, ignoring case,
            // and drops categories left empty. For example, a category with three products and no
            // match disappears from the result.
            filteredList = filteredList.mapNotNull { categoria ->
                val produtosFiltrados = categoria.produtos.filter { produto ->
                    produto.nome.contains(currentState.searchText, ignoreCase = true) ||
                            produto.descricao.contains(currentState.searchText, ignoreCase = true)
                }
                if (produtosFiltrados.isNotEmpty()) categoria.copy(produtos = produtosFiltrados) else null
            }
        }
        _uiState.update { it.copy(filteredCardapio = filteredList) }
    }

    private fun fetchCardapio(slug: String) {
        // Each emission updates the state and then refilters, so both cached and fresh data reach
        // the filtered list.
        deliveryRepository.getCardapioRestaurante(slug).onEach { response ->
            _uiState.update { currentState ->
                when (response) {
                    is Resource.Loading -> currentState.copy(isLoading = true)
                    is Resource.Success -> {
                        // String?.equals returns false for a null status, so a missing restaurant
                        // or status counts as open.
                        val isClosed = response.data?.statusAtual.equals("Fechado", ignoreCase = true)
                        currentState.copy(isLoading = false, restaurante = response.data, error = null, isDataFromCache = response.isFromCache, isRestauranteFechado = isClosed)
                    }
                    is Resource.Error -> currentState.copy(isLoading = false, error = response.message)
                }
            }
            updateFilteredCardapio()
        }.launchIn(viewModelScope)
    }

    private fun handleAddToCart(event: MenuDeliveryEvent.OnAddToCart) {
        // Options add to the unit price before quantity: preco 20.0, options 3.0 and 2.0,
        // quantidade 2 gives (20 + 5) * 2 = 50.0.
        val precoFinal = (event.produto.preco + event.opcionais.sumOf { it.precoAdicional }) * event.quantidade
        val novoItem = ItemComanda(
            produto = event.produto,
            quantidade = event.quantidade,
            opcionaisSelecionados = event.opcionais,
            precoTotal = precoFinal
        )
        _uiState.update {
            // Clearing selectedProduto closes the product dialog in the same update that adds the
            // item.
            val newState = it.copy(comanda = it.comanda + novoItem, selectedProduto = null)
            recalculateTotal(newState)
        }
    }

    private fun validateCupom() {
        val currentState = _uiState.value
        // Trimmed and upper-cased, so " promo " is sent as "PROMO".
        val code = currentState.cupomCodeInput.trim().uppercase()
        val restauranteId = currentState.restaurante?.id
        // The subtotal sent for validation is items only, without the delivery fee.
        val subtotal = currentState.comanda.sumOf { it.precoTotal }

        // Returns silently with a blank code or no restaurant, leaving cupomState unchanged.
        if (code.isBlank() || restauranteId == null) return

        deliveryRepository.validarCupom(ValidarCupomRequest(restauranteId, code, subtotal)).onEach { result ->
            _uiState.update {
                val newCupomState = when(result) {
                    is Resource.Loading -> CupomState.Loading
                    is Resource.Success -> CupomState.Success(result.data!!)
                    is Resource.Error -> CupomState.Error(result.message ?: "Erro desconhecido")
                }
                val newState = it.copy(cupomState = newCupomState)
                // Recalculated on every emission: Loading and Error give no discount, Success
                // applies it at once.
                recalculateTotal(newState)
            }
        }.launchIn(viewModelScope)
    }

    private fun getTaxaEntrega(enderecoId: Int) {
        // Without a loaded restaurant the fee is never requested and checkoutStep does not change.
        val restauranteId = _uiState.value.restaurante?.id ?: return
        deliveryRepository.calcularTaxaEntrega(CalcularTaxaRequest(restauranteId, enderecoId)).onEach { result ->
            _uiState.update {
                val newState = when(result) {
                    is Resource.Loading -> it.copy(error = null, isProcessingCheckout = true)
                    is Resource.Success -> {
                        // Only a successful fee moves checkout to CONFIRMACAO; an error sends it
                        // back to ITENS.
                        it.copy(isProcessingCheckout = false, taxaEntrega = result.data!!.taxaEntrega, checkoutStep = CheckoutStep.CONFIRMACAO)
                    }
                    is Resource.Error -> it.copy(isProcessingCheckout = false, error = result.message, checkoutStep = CheckoutStep.ITENS)
                }
                recalculateTotal(newState)
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Pure function of the given state. It is called inside update lambdas, so it must not read
     * _uiState itself.
     */
    private fun recalculateTotal(currentState: MenuDeliveryUiState): MenuDeliveryUiState {
        val subtotal = currentState.comanda.sumOf { it.precoTotal }
        val taxa = currentState.taxaEntrega ?: 0.0

        val desconto = when (val cupom = currentState.cupomState) {
            is CupomState.Success -> {
                // A "frete_gratis" coupon cancels exactly the fee. Before an address is chosen,
                // taxa is 0.0, so that discount is 0 until the fee arrives.
                if (cupom.response.tipo == "frete_gratis") taxa else cupom.response.valorDesconto
            }
            else -> 0.0
        }
        // Clamped at zero: subtotal 50, fee 8 and valorDesconto 60 give 50 + 8 - 60 = -2, shown as
        // 0.0.
        val total = (subtotal + taxa - desconto).coerceAtLeast(0.0)
        return currentState.copy(totalComDescontos = total)
    }

    private fun proceedToCheckout() {
        // The address list itself is not used. The call works as a login check: any success opens
        // address selection, and UnauthorizedError opens login with fromCheckout set.
        deliveryRepository.getEnderecos().onEach { result ->
            _uiState.update {
                when(result) {
                    is Resource.Loading -> it.copy(error = null, isProcessingCheckout = true)
                    is Resource.Success -> {
                        // send suspends and the update lambda cannot, so the event is sent from
                        // its own coroutine while the state change returns at once.
                        viewModelScope.launch {
                            _navigationEvent.send(NavigationEvent.NavigateToEnderecoSelection)
                        }
                        it.copy(isProcessingCheckout = false)
                    }
                    is Resource.Error.UnauthorizedError -> {
                        viewModelScope.launch {
                            _navigationEvent.send(NavigationEvent.NavigateToLogin(fromCheckout = true))
                        }
                        it.copy(isProcessingCheckout = false)
                    }
                    is Resource.Error.GenericError -> it.copy(isProcessingCheckout = false, error = result.message)
                    is Resource.Error.EmailNotVerifiedError -> it.copy(isProcessingCheckout = false, error = result.message)
                }
            }
        }.launchIn(viewModelScope)
    }

    private suspend fun getCurrentUser(): User? {
        return authManager.getCurrentUser()
    }

    private fun createOrder() {
        viewModelScope.launch {
            // The state snapshot is taken before the suspending user lookup, so changes made
            // during that lookup are not in the request.
            val currentState = _uiState.value
            val user = getCurrentUser()
            val clienteId = user?.id
            val enderecoId = currentState.enderecoSelecionadoId
            val restauranteId = currentState.restaurante?.id

            // Needs a logged-in user, a chosen address and a loaded restaurant; if any is missing,
            // a generic error is shown and nothing is sent.
            if (clienteId == null || enderecoId == null || restauranteId == null) {
                _uiState.update { it.copy(error = "Dados inválidos para criar o pedido.") }
                return@launch
            }

            // Only the coupon code is sent, not the discount or total computed here.
            val cupom = if (currentState.cupomState is CupomState.Success) {
                currentState.cupomState.response.codigo
            } else {
                null
            }

            val request = CriarPedidoDeliveryRequest(
                idRestaurante = restauranteId,
                idCliente = clienteId,
                idEndereco = enderecoId,
                itens = currentState.comanda.map {
                    // Each cart line becomes one request item with an empty note and only the ids
                    // of its options; the local precoTotal is not sent.
                    ItemPedidoRequest(
                        produtoId = it.produto.id,
                        quantidade = it.quantidade,
                        observacoes = "",
                        opcionaisIds = it.opcionaisSelecionados.map { opcional -> opcional.id }
                    )
                },
                codigoCupom = cupom
            )

            // Collected in viewModelScope, so collection stops when the ViewModel is cleared.
            deliveryRepository.criarPedidoDelivery(request).onEach { result ->
                _uiState.update {
                    when(result) {
                        is Resource.Loading -> it.copy(isProcessingCheckout = true)
                        is Resource.Success -> {
                            viewModelScope.launch {
                                // The cart is not cleared here; the screen must send
                                // OnCheckoutSuccess to reset it.
                                _navigationEvent.send(NavigationEvent.NavigateToCheckout(result.data!!.idPedido))
                            }
                            it.copy(isProcessingCheckout = false)
                        }
                        is Resource.Error -> it.copy(isProcessingCheckout = false, error = result.message)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }
}
