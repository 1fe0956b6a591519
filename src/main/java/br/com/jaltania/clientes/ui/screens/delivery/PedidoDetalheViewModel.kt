/*
 * Loads one order's details for the detail screen and exposes them as a read-only StateFlow of
 * PedidoDetalheUiState. On creation it reads "pedidoId" from the saved state: a positive id starts
 * the repository fetch, and any other id sets an error state at once. Each Resource the repository
 * emits is merged into the current state, so every emission changes only the fields it concerns.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.util.Resource

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

/**
 * ViewModel para a tela de detalhes do pedido.
 */
@HiltViewModel
class PedidoDetalheViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Starts with isLoading true, so the screen shows loading until init or the first emission
     * changes it.
     */
    private val _uiState = MutableStateFlow(PedidoDetalheUiState())
    val uiState: StateFlow<PedidoDetalheUiState> = _uiState.asStateFlow()

    /**
     * A missing id becomes -1, which init rejects like zero or any negative id.
     */
    private val pedidoId: Int = savedStateHandle.get<Int>("pedidoId") ?: -1

    init {
        if (pedidoId > 0) {
            fetchDetalhes()
        } else {
            // Example: pedidoId -1 yields isLoading false plus the fixed error message, and the
            // repository is never called.
            _uiState.update { it.copy(isLoading = false, error = "ID do pedido é inválido.") }
        }
    }

    fun fetchDetalhes() {

        // Loading keeps the old detalhes and error, Error keeps detalhes already loaded, and
        // Success clears the error. Collection is tied to viewModelScope and ends when the
        // ViewModel is cleared.
        deliveryRepository.getPedidoDetalhes(pedidoId)
            .onEach { resource ->
                _uiState.update { currentState ->
                    when (resource) {
                        is Resource.Loading -> currentState.copy(isLoading = true)
                        is Resource.Success -> currentState.copy(isLoading = false, detalhes = resource.data, error = null)
                        is Resource.Error -> currentState.copy(isLoading = false, error = resource.message)
                    }
                }
            }
            .launchIn(viewModelScope)
    }

}
