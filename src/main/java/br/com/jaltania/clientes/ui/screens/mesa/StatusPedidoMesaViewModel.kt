/*
 * Runs the screen for a customer seated at a restaurant table: it reads the restaurant, table and
 * order ids from the saved navigation state, exposes one state flow for the UI, and turns each
 * repository flow into changes to that state. Polling for attendant messages starts when the
 * ViewModel is built. It stops when the table is closed remotely, when the user leaves, or when
 * the ViewModel is cleared. Leaving cancels polling first and restarts it only if leaving fails.
 * Error and snackbar text stay in the state until onSnackbarShown clears them.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.jaltania.clientes.data.manager.MesaSessionManager
import br.com.jaltania.clientes.data.repository.MesaRepository
import br.com.jaltania.clientes.util.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class StatusPedidoMesaViewModel @Inject constructor(
    private val mesaRepository: MesaRepository,
    private val mesaSessionManager: MesaSessionManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val _uiState = MutableStateFlow(MesaPanelUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * A missing id becomes -1, and every action checks for that before calling the repository.
     * Calling the waiter, the bill and polling need both the restaurant and the table id. Leaving
     * needs only the table id.
     */
    val restauranteId: Int = savedStateHandle.get<Int>("restauranteId") ?: -1
    val mesaId: Int = savedStateHandle.get<Int>("mesaId") ?: -1
    val pedidoId: Int = savedStateHandle.get<Int>("pedidoId") ?: -1

    private var messagePollingJob: Job? = null

    init {
        startMessagePolling()
    }

    /**
     * Each tap starts a separate collection in viewModelScope, so the state is changed by
     * whichever request emits.
     */
    fun onChamarGarcom() {
        if (restauranteId == -1 || mesaId == -1) {
            _uiState.update { it.copy(error = "Não foi possível identificar a mesa.") }
            return
        }

        mesaRepository.chamarGarcom(restauranteId, mesaId).onEach { resource ->
            _uiState.update {
                // Loading sets isLoading. Success clears it and queues a snackbar. GenericError
                // clears it and stores the message. Any other Resource variant leaves the state as
                // it was, including isLoading.
                when (resource) {
                    is Resource.Loading -> it.copy(isLoading = true)
                    is Resource.Success -> it.copy(
                        isLoading = false,
                        snackbarMessage = "Garçom chamado com sucesso!"
                    )
                    is Resource.Error.GenericError -> it.copy(
                        isLoading = false,
                        error = resource.message
                    )
                    else -> it
                }
            }
        }.launchIn(viewModelScope)
    }

    fun onVerConta() {
        if (restauranteId == -1 || mesaId == -1) {
            _uiState.update { it.copy(error = "Não foi possível identificar a mesa.") }
            return
        }

        mesaRepository.pedirConta(restauranteId, mesaId).onEach { resource ->
            _uiState.update {
                // On success the returned bill is stored and the dialog opens.
                // onDismissContaDialog only hides the dialog and keeps conta.
                when (resource) {
                    is Resource.Loading -> it.copy(isLoading = true)
                    is Resource.Success -> it.copy(
                        isLoading = false,
                        conta = resource.data,
                        showContaDialog = true
                    )
                    is Resource.Error.GenericError -> it.copy(
                        isLoading = false,
                        error = resource.message
                    )
                    else -> it
                }
            }
        }.launchIn(viewModelScope)
    }

    fun onSairDaMesa(onSuccessNavigation: () -> Unit) {
        if (mesaId == -1) {
            _uiState.update { it.copy(error = "Não foi possível identificar a mesa.") }
            return
        }
        // Polling stops before leaving, so no more checks run for this table; it starts again if
        // leaving fails.
        messagePollingJob?.cancel()

        mesaRepository.sairDaMesa(mesaId).onEach { resource ->
            _uiState.update {
                when (resource) {
                    is Resource.Loading -> it.copy(isLoading = true)
                    is Resource.Success -> {
                        // update may retry its lambda, so these side effects are launched in their
                        // own coroutine instead of running inline. The session is cleared before
                        // navigation runs.
                        viewModelScope.launch {
                            mesaSessionManager.clearSession()
                            onSuccessNavigation()
                        }
                        it.copy(isLoading = false, showContaDialog = false)
                    }
                    is Resource.Error.GenericError -> {
                        // Restarts the polling cancelled above, so a user who is still at the
                        // table keeps receiving messages.
                        startMessagePolling()
                        it.copy(
                            isLoading = false,
                            error = resource.message
                        )
                    }
                    else -> it
                }
            }
        }.launchIn(viewModelScope)
    }

    // Checks the attendant's messages every 8 seconds until the table is closed.
    private fun startMessagePolling() {
        // Without both ids polling never starts, and messagePollingJob stays null.
        if (restauranteId == -1 || mesaId == -1) return

        // Cancelling any earlier loop first keeps at most one polling loop running.
        messagePollingJob?.cancel()
        messagePollingJob = viewModelScope.launch {
            while (true) {
                // Each round collects the repository flow to completion before waiting, so the gap
                // between rounds is 8 seconds plus the request time.
                mesaRepository.verificarMensagens(restauranteId, mesaId).collect { resource ->
                    if (resource is Resource.Success) {
                        resource.data?.let { newMessages ->
                            if (newMessages.isNotEmpty()) {
                                // If any message in a batch contains the closing text, none of
                                // that batch is shown. For example, with 3 new messages and 1
                                // closing message, the list is unchanged and sessionEndedRemotely
                                // becomes true.
                                val sessionFinished = newMessages.any { it.mensagem.contains("Esta mesa foi finalizada") }

                                if (sessionFinished) {
                                    // Cancelling its own job stops the loop at its next suspension
                                    // point. The session clear is launched separately so that this
                                    // cancellation does not stop it.
                                    messagePollingJob?.cancel()
                                    viewModelScope.launch {
                                        mesaSessionManager.clearSession()
                                    }
                                    _uiState.update { it.copy(sessionEndedRemotely = true) }
                                } else {
                                    _uiState.update {
                                        // New messages are added after those already shown and
                                        // leave only through onDismissMensagem.
                                        it.copy(mensagensDoAtendente = it.mensagensDoAtendente + newMessages)
                                    }
                                }
                            }
                        }
                    }
                }
                delay(8000)
            }
        }
    }

    fun onDismissMensagem(mensagemId: Int) {
        _uiState.update {
            // Removes every message with this id; an unknown id leaves the list unchanged.
            it.copy(mensagensDoAtendente = it.mensagensDoAtendente.filterNot { msg -> msg.id == mensagemId })
        }
    }

    override fun onCleared() {
        super.onCleared()
        messagePollingJob?.cancel()
    }

    fun onDismissContaDialog() {
        _uiState.update { it.copy(showContaDialog = false) }
    }

    fun onSnackbarShown() {
        // Clears both the error and the snackbar message, whichever one was shown.
        _uiState.update { it.copy(error = null, snackbarMessage = null) }
    }
}
