package br.com.jaltania.clientes.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.jaltania.clientes.data.manager.AuthManager
import br.com.jaltania.clientes.data.manager.MesaSession
import br.com.jaltania.clientes.data.manager.MesaSessionManager
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.ui.Screen
import br.com.jaltania.clientes.util.Resource
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(
    private val mesaSessionManager: MesaSessionManager,
    private val authManager: AuthManager,
    private val deliveryRepository: DeliveryRepository
) : ViewModel() {

    // Flow para a sessão
    val mesaSession: Flow<MesaSession?> = mesaSessionManager.currentSession

    // Estado da UI
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    // Canal para eventos de navegação
    private val _navigationEvent = Channel<NavigationEvent>()
    /**
     * Rendezvous channel: send suspends until the UI collects. Each event reaches exactly one
     * collector, once.
     */
    val navigationEvent: Flow<NavigationEvent> = _navigationEvent.receiveAsFlow()

    init {
        // Ao iniciar, verificar o status inicial
        decideInitialRoute()
    }

    private fun decideInitialRoute() {
        viewModelScope.launch {
            // first() reads the login state once; a later login or logout does not rerun this
            // decision.
            if (authManager.isLoggedIn.first()) {
                // Está logado, verificar status inicial
                deliveryRepository.getInitialStatus()
                    .collect { resource ->
                        if (resource is Resource.Loading) return@collect
                        val status = if (resource is Resource.Success) resource.data else null
                        // Loading is skipped; an Error counts as no status and sends the
                        // restaurant list route.
                        if (status != null) {
                            // Both checks are needed because activeOrderId is nullable. The nested
                            // cart collect suspends the outer collect until the cart flow
                            // completes.
                            if (status.hasActiveOrder && status.activeOrderId != null) {
                                // TEM PEDIDO ATIVO: Ir para o Status
                                _navigationEvent.send(NavigationEvent(Screen.StatusPedido.createRoute(status.activeOrderId)))
                            } else {
                                // NÃO TEM PEDIDO: Verificar carrinho
                                deliveryRepository.getHasItemsInCart().collect { cartResource ->
                                    if (cartResource is Resource.Loading) return@collect
                                    if (cartResource is Resource.Success && cartResource.data?.hasItems == true) {
                                        // TEM ITENS NO CARRINHO: Ir para a seleção de endereço
                                        _navigationEvent.send(NavigationEvent(Screen.EnderecoSelection.route))
                                    } else {
                                        // CARRINHO VAZIO: Ir para a lista de restaurantes
                                        _navigationEvent.send(NavigationEvent(Screen.RestauranteList.route))
                                    }
                                }
                            }
                        } else {
                            // Sem status disponível: ir para a lista de restaurantes
                            _navigationEvent.send(NavigationEvent(Screen.RestauranteList.route))
                        }
                    }
            } else {
                // NÃO LOGADO: Liberar a UI
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
