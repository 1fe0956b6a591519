/*
 * Drives a two-step table check-in: a scanned QR URL is validated through the repository, then the
 * customer identifies and the table session is saved. Both steps write their progress into one
 * StateFlow, validationState, which the UI observes. Order matters: identifyAndSaveSession only
 * acts while the state is IdentificationRequired, which only validateQrCode sets, so the first
 * step's data travels in the state and is reused by the second. Each call launches its flow
 * collection in viewModelScope.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.jaltania.clientes.data.manager.MesaSession
import br.com.jaltania.clientes.data.manager.MesaSessionManager
import br.com.jaltania.clientes.data.repository.MesaRepository
import br.com.jaltania.clientes.util.Resource

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@HiltViewModel
class ScannerViewModel @Inject constructor(
    private val mesaRepository: MesaRepository,
    private val mesaSessionManager: MesaSessionManager
) : ViewModel() {

    private val _validationState = MutableStateFlow<ValidationState>(ValidationState.Idle)
    val validationState: StateFlow<ValidationState> = _validationState.asStateFlow()

    fun validateQrCode(url: String) {
        // Ignores a new scan while either step is in flight, since both steps set Loading.
        if (_validationState.value is ValidationState.Loading) return

        mesaRepository.validarQrCode(url).onEach { resource ->
            _validationState.value = when (resource) {
                is Resource.Loading -> ValidationState.Loading
                is Resource.Success -> ValidationState.IdentificationRequired(resource.data!!)
                is Resource.Error -> ValidationState.Error(resource.message ?: "Ocorreu um erro desconhecido.")
            }
        }.launchIn(viewModelScope)
    }

    fun identifyAndSaveSession(identificacao: String) {
        val currentState = _validationState.value
        if (currentState !is ValidationState.IdentificationRequired) return

        // Copied before collecting, because the first Loading emission replaces the state that
        // holds this data.
        val validacaoData = currentState.validacaoData

        mesaRepository.identificarCliente(
            restauranteId = validacaoData.idRestaurante,
            mesaId = validacaoData.idMesa,
            identificacao = identificacao
        ).onEach { resource ->
            when (resource) {
                is Resource.Loading -> {
                    _validationState.value = ValidationState.Loading
                }
                is Resource.Success -> {
                    // The session is saved before Success: its navigation clears this ViewModel and
                    // would cancel a save still running in viewModelScope.
                    run {
                        // The session keeps the name the server returned, not the raw
                        // identificacao text passed in.
                        val nomeCliente = resource.data!!.nomeCliente
                        val sessao = MesaSession(
                            restauranteId = validacaoData.idRestaurante,
                            mesaId = validacaoData.idMesa,
                            nomeMesa = validacaoData.nomeMesa,
                            identificacaoCliente = nomeCliente
                        )
                        mesaSessionManager.saveSession(sessao)
                    }
                    // Success carries the QR validation data, not the identification response.
                    _validationState.value = ValidationState.Success(validacaoData)
                }
                is Resource.Error -> {
                    _validationState.value = ValidationState.Error(resource.message ?: "Erro na identificação.")
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Sets Idle to drop an Error or Success result; the session already saved is left as it is.
     */
    fun resetState() {
        _validationState.value = ValidationState.Idle
    }
}
