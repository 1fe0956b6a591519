package br.com.jaltania.clientes.ui.screens.delivery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.jaltania.clientes.data.manager.AuthManager
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.util.Resource
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Folds two independent repository flows into one UiState. Each flow updates only its own fields,
 * so either may arrive first.
 */
class UserPanelViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository,
    private val authManager: AuthManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(UserPanelUiState())
    val uiState: StateFlow<UserPanelUiState> = _uiState.asStateFlow()

    init {
        // Carregar todos os dados ao iniciar
        loadPanelData()
    }

    /**
     * Each call starts two more collectors in viewModelScope. Earlier ones are not cancelled here
     * and keep running until the ViewModel is cleared.
     */
    fun loadPanelData() {
        // Coleta os dados de "Painel"
        deliveryRepository.getPainelDados()
            .onEach { resource ->
                _uiState.update {
                    // An Error from either flow clears isLoading. error holds whichever
                    // error arrived last.
                    when (resource) {
                        is Resource.Loading -> it.copy(isLoading = true)
                        // O loading só termina quando o histórico chegar
                        is Resource.Success -> it.copy(painelDados = resource.data)
                        is Resource.Error -> it.copy(isLoading = false, error = resource.message)
                    }
                }
            }
            .launchIn(viewModelScope)

        // Coleta os dados de "Histórico"
        deliveryRepository.getHistoricoPedidos()
            .onEach { resource ->
                _uiState.update {
                    // A null Success payload becomes an empty list, so historicoPedidos is never null
                    // after a Success.
                    when (resource) {
                        is Resource.Loading -> it // (Já estamos a carregar)
                        is Resource.Success -> it.copy(isLoading = false, historicoPedidos = resource.data ?: emptyList())
                        is Resource.Error -> it.copy(isLoading = false, error = resource.message)
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Only auth data is cleared here; panel state is left untouched, and onLoggedOut runs once the
     * auth data is gone.
     */
    fun logout(onLoggedOut: () -> Unit) {
        viewModelScope.launch {
            authManager.clearAuthData()
            onLoggedOut()
        }
    }
}
