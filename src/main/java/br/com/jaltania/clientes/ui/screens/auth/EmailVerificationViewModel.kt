/*
 * Drives an email verification screen: the address and checkout flag come from navigation saved
 * state, and verifyCode sends the code through the repository, mapping each Resource emission onto
 * verificationState. A successful result also opens a success modal and resets a countdown, which
 * the screen then updates and dismisses through the remaining methods.
 */
package br.com.jaltania.clientes.ui.screens.auth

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

@HiltViewModel
class EmailVerificationViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Missing saved-state entries fall back to defaults rather than failing construction.
     */
    val email: String = savedStateHandle["email"] ?: ""
    val fromCheckout: Boolean = savedStateHandle["fromCheckout"] ?: false

    private val _verificationState = MutableStateFlow<VerificationState>(VerificationState.Idle)
    val verificationState: StateFlow<VerificationState> = _verificationState.asStateFlow()

    private val _showSuccessModal = MutableStateFlow(false)
    val showSuccessModal: StateFlow<Boolean> = _showSuccessModal.asStateFlow()

    private val _countdown = MutableStateFlow(3)
    val countdown: StateFlow<Int> = _countdown.asStateFlow()

    fun verifyCode(code: String) {
        // Codes shorter than six characters, such as "12345", become an Error without touching the
        // repository; longer ones are passed through unchanged.
        if (code.length < 6) {
            _verificationState.value = VerificationState.Error("O código deve ter 6 dígitos.")
            return
        }

        // Each call starts a new collection in viewModelScope, which is cancelled when the
        // ViewModel is cleared.
        deliveryRepository.verificarCodigoEmail(email, code)
            .onEach { result ->
                when (result) {
                    is Resource.Loading -> {
                        _verificationState.value = VerificationState.Loading
                    }
                    is Resource.Success -> {
                        _showSuccessModal.value = true
                        // The countdown is reset to 3 on every success, so a repeated verification
                        // restarts it instead of continuing from a lower value left by
                        // updateCountdown.
                        _countdown.value = 3
                        _verificationState.value = VerificationState.Success("E-mail verificado com sucesso!")
                    }
                    is Resource.Error -> {
                        _verificationState.value = VerificationState.Error(result.message ?: "Erro desconhecido.")
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    fun resetState() {
        _verificationState.value = VerificationState.Idle
    }

    fun updateCountdown(value: Int) {
        // The ViewModel only stores the value; it never decrements the countdown itself.
        _countdown.value = value
    }

    fun closeSuccessModal() {
        _showSuccessModal.value = false
    }
}
