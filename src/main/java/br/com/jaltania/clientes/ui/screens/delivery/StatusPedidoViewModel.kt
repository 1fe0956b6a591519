/*
 * Tracks one order's delivery status by polling the repository and exposes it to the screen as a
 * StateFlow, and also sends a delivery rating. The order id from saved state decides at
 * construction whether polling starts or an error is shown right away. Each poll collects the
 * repository flow and, once that flow completes, waits 8 seconds before the next poll. Polling
 * stops at a final or receipt-awaiting status, or when the ViewModel is cleared. Poll results and
 * rating results write to the same uiState, including its error field.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.util.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StatusPedidoViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val _uiState = MutableStateFlow(StatusPedidoUiState())
    val uiState: StateFlow<StatusPedidoUiState> = _uiState.asStateFlow()

    /**
     * A missing key gives -1, which init treats as invalid, and enviarAvaliacao also rejects any
     * id of zero or less.
     */
    val pedidoId: Int = savedStateHandle.get<Int>("pedidoId") ?: -1
    private var pollingJob: Job? = null

    init {
        if (pedidoId > 0) {
            startPolling()
        } else {
            _uiState.update { it.copy(isLoading = false, error = "ID do Pedido inválido.") }
        }
    }

    fun onEvent(event: StatusPedidoEvent) {
        when (event) {
            is StatusPedidoEvent.EnviarAvaliacao -> enviarAvaliacao(event.nota, event.comentario)
        }
    }

    private fun startPolling() {
        // Cancelling any earlier job keeps at most one polling loop alive.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            while (true) {
                deliveryRepository.getStatusPedido(pedidoId).collect { resource ->
                    _uiState.update { currentState ->
                        when (resource) {
                            is Resource.Success -> {
                                // The !! assumes Success always carries data; a null would throw
                                // inside the polling coroutine.
                                val pedidoAtualizado = resource.data!!
                                val isFinal = pedidoAtualizado.statusPedido in listOf("concluido", "cancelado")
                                // For example, method "maquininha" with status
                                // "aguardando_validacao_comprovante" stops polling, while any
                                // other method with that status keeps polling.
                                val aguardandoComprovante = pedidoAtualizado.metodoPagamento == "maquininha" && pedidoAtualizado.statusPedido == "aguardando_validacao_comprovante"
                                // Stop polling once the order reaches a final state or awaits receipt validation
                                if (isFinal || aguardandoComprovante) pollingJob?.cancel()
                                // This last state is still stored after the cancel, because
                                // cancellation only takes effect at the coroutine's next
                                // suspension point.
                                currentState.copy(isLoading = false, error = null, statusInfo = pedidoAtualizado)
                            }
                            is Resource.Error -> {
                                // An error keeps the last status on screen and polling goes on;
                                // the next Success clears it.
                                currentState.copy(isLoading = false, error = resource.message)
                            }
                            is Resource.Loading -> currentState.copy(isLoading = true)
                        }
                    }
                }
                // The wait starts only after the getStatusPedido flow completes, so one cycle is
                // the collection time plus 8 s.
                delay(8000L)
            }
        }
    }

    private fun enviarAvaliacao(nota: Int, comentario: String?) {
        if (pedidoId <= 0) return
        // Each call starts a separate collection, so repeated calls are not merged. A rating error
        // sets the shared error field, and a later successful poll clears it.
        deliveryRepository.avaliarEntrega(pedidoId, nota, comentario)
            .onEach { resource ->
                _uiState.update {
                    when (resource) {
                        is Resource.Loading -> it.copy(isSendingAvaliacao = true)
                        is Resource.Success -> it.copy(isSendingAvaliacao = false, avaliacaoSuccess = true)
                        is Resource.Error -> it.copy(isSendingAvaliacao = false, error = resource.message)
                    }
                }
            }.launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        pollingJob?.cancel()
    }
}
