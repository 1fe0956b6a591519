/*
 * Drives the checkout screen for one order. On creation it reads the order id from saved state and
 * loads the checkout details into uiState. It then carries out the payment method the user picks:
 * automatic PIX requests a charge and starts polling the order status, while manual PIX and the
 * card machine only record the method. A receipt upload sends the file. Payment progress goes to
 * paymentResultState, and navigation to the status screen goes through a one-shot channel.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.jaltania.clientes.data.model.CheckoutDetailsResponse
import br.com.jaltania.clientes.data.model.GerarPixRequest
import br.com.jaltania.clientes.data.model.Identification
import br.com.jaltania.clientes.data.model.PayerInfo
import br.com.jaltania.clientes.data.repository.CheckoutRepository
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.util.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CheckoutViewModel @Inject constructor(
    private val checkoutRepository: CheckoutRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val _uiState = MutableStateFlow(CheckoutUiState())
    val uiState: StateFlow<CheckoutUiState> = _uiState.asStateFlow()
    private val _paymentResultState = MutableStateFlow<PaymentResultState>(PaymentResultState.Idle)
    val paymentResultState: StateFlow<PaymentResultState> = _paymentResultState.asStateFlow()
    /**
     * The channel has default capacity, so send suspends until the screen collects the event, and
     * receiveAsFlow hands each event to only one collector.
     */
    private val _navigationEvent = Channel<NavigationEvent>()
    val navigationEvent: Flow<NavigationEvent> = _navigationEvent.receiveAsFlow()

    /**
     * Falls back to -1 when the route carries no "pedidoId", which init then treats as invalid.
     */
    private val pedidoId: Int = savedStateHandle.get<Int>("pedidoId") ?: -1
    private var pollingJob: Job? = null

    init {
        // Zero and negative ids never reach the repository; the screen gets an error state
        // instead.
        if (pedidoId > 0) {
            fetchDetails(pedidoId)
        } else {
            _uiState.update { it.copy(isLoading = false, error = "ID do pedido inválido.") }
        }
    }

    /**
     * Each emission of the repository flow sets loading, details or error in uiState. An Error
     * leaves any details already loaded in place.
     */
    private fun fetchDetails(pedidoId: Int) {
        checkoutRepository.getCheckoutDetails(pedidoId).onEach { resource ->
            _uiState.update { currentState ->
                when (resource) {
                    is Resource.Loading -> currentState.copy(isLoading = true)
                    is Resource.Success -> currentState.copy(isLoading = false, details = resource.data)
                    is Resource.Error -> currentState.copy(isLoading = false, error = resource.message)
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Only receipt uploads are handled here; any other CheckoutEvent is ignored.
     */
    fun onEvent(event: CheckoutEvent) {
        when (event) {
            is CheckoutEvent.OnUploadComprovante -> {
                uploadComprovante(event.uri)
            }
            else -> {}
        }
    }

    fun processarPagamento(metodoKey: String) {
        // Does nothing until details have loaded, and any key other than the three listed is
        // ignored.
        val details = _uiState.value.details ?: return

        when (metodoKey) {
            "pix_automatico" -> gerarPixAutomatico(details)
            "pix_manual", "maquininha" -> definirMetodoEProcessarNavegacao(details.pedido.id, metodoKey)
        }
    }

    private fun gerarPixAutomatico(details: CheckoutDetailsResponse) {
        val request = GerarPixRequest(
            idPedido = details.pedido.id,
            valor = details.pedido.valorTotal,
            payer = PayerInfo(
                email = details.cliente.email,
                nome = details.cliente.nome,
                identification = Identification(number = details.cliente.cpf)
            )
        )

        // Polling starts as soon as the charge succeeds, before the PIX data is published to the
        // screen.
        checkoutRepository.gerarPix(request).onEach { resource ->
            _paymentResultState.value = when (resource) {
                is Resource.Loading -> PaymentResultState.Loading
                is Resource.Success -> {
                    startPaymentPolling() // Inicia a verificação em segundo plano
                    PaymentResultState.PixGerado(resource.data!!)
                }
                is Resource.Error -> PaymentResultState.Error(resource.message ?: "Erro ao gerar PIX")
            }
        }.launchIn(viewModelScope)
    }

    private fun startPaymentPolling() {
        pollingJob?.cancel() // Garante que não haja jobs duplicados
        pollingJob = viewModelScope.launch {
            while (true) {
                // Any Success whose status is not "aguardando_pagamento" ends the wait, including
                // one with a null body. The screen is told to navigate, and the loop cancels its
                // own job.
                checkoutRepository.checkPaymentStatus(pedidoId).collect { resource ->
                    if (resource is Resource.Success) {
                        if (resource.data?.statusPedido != "aguardando_pagamento") {
                            _navigationEvent.send(NavigationEvent.NavigateToStatus(pedidoId))
                            pollingJob?.cancel() // Para a verificação
                        }
                    }
                }
                // A status change is therefore noticed about ten seconds after it happens at the
                // latest, plus the time the request takes.
                delay(10000L) // Verifica a cada 10 segundos
            }
        }
    }

    private fun definirMetodoEProcessarNavegacao(pedidoId: Int, metodo: String) {
        // Success only navigates and leaves paymentResultState unchanged, for example still
        // Loading.
        checkoutRepository.definirMetodoPagamento(pedidoId, metodo).onEach { resource ->
            when (resource) {
                is Resource.Loading -> _paymentResultState.value = PaymentResultState.Loading
                is Resource.Success -> _navigationEvent.send(NavigationEvent.NavigateToStatus(pedidoId))
                is Resource.Error -> _paymentResultState.value = PaymentResultState.Error(resource.message ?: "Erro ao definir método.")
            }
        }.launchIn(viewModelScope)
    }

    private fun uploadComprovante(fileUri: Uri) {
        checkoutRepository.uploadComprovante(pedidoId, fileUri).onEach { resource ->
            when (resource) {
                is Resource.Loading -> _paymentResultState.value = PaymentResultState.Loading
                is Resource.Success -> {
                    // Because send suspends until the event is received, Idle is set only after
                    // the screen has taken the navigation.
                    _navigationEvent.send(NavigationEvent.NavigateToStatus(pedidoId))
                    _paymentResultState.value = PaymentResultState.Idle
                }
                is Resource.Error -> _paymentResultState.value = PaymentResultState.Error(resource.message ?: "Erro no upload.")
            }
        }.launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        pollingJob?.cancel()
    }
}
