/*
 * Loads the delivery addresses as soon as it is created and exposes them through one state flow
 * for the screen to observe. Each resource the repository emits replaces the state with a modified
 * copy, so fields it does not touch, such as searchText, carry over. Unauthorized and
 * unverified-email results also send a one-shot login navigation event through a channel.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.util.Resource
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class EnderecoViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(EnderecoUiState())
    val uiState: StateFlow<EnderecoUiState> = _uiState.asStateFlow()

    /**
     * A channel hands each event to one collector only once, unlike state, which is replayed.
     */
    private val _navigationEvent = Channel<NavigationEvent>()
    val navigationEvent: Flow<NavigationEvent> = _navigationEvent.receiveAsFlow()

    init {
        fetchEnderecos()
    }

    /**
     * Each call starts another collection in viewModelScope, which is cancelled when the ViewModel
     * is cleared.
     */
    fun fetchEnderecos() {
        deliveryRepository.getEnderecos().onEach { resource ->
            _uiState.value = when (resource) {
                is Resource.Loading -> uiState.value.copy(isLoading = true)
                is Resource.Success -> uiState.value.copy(isLoading = false, enderecos = resource.data ?: emptyList(), error = null)
                is Resource.Error.GenericError -> uiState.value.copy(isLoading = false, error = resource.message)
                is Resource.Error.UnauthorizedError -> {
                    // The send runs in its own coroutine because a default rendezvous channel
                    // suspends until the screen collects, while the when must return a state right
                    // away.
                    viewModelScope.launch { _navigationEvent.send(NavigationEvent.NavigateToLogin(true)) }
                    uiState.value.copy(isLoading = false)
                }
                is Resource.Error.EmailNotVerifiedError -> {
                    viewModelScope.launch { _navigationEvent.send(NavigationEvent.NavigateToLogin(true)) }
                    uiState.value.copy(isLoading = false, error = resource.message)
                }
            }
        }.launchIn(viewModelScope)
    }

    fun onSearchTextChanged(text: String) {
        // Only the query is stored; the address list itself is left unchanged.
        _uiState.value = uiState.value.copy(searchText = text)
    }
}
