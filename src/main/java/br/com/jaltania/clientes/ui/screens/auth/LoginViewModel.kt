/*
 * Drives the login screen: login checks the input, collects the repository's login flow in
 * viewModelScope and maps each Resource to a LoginState exposed through authState. On success it
 * stores the returned data through AuthManager, then fetches the Firebase messaging token and
 * registers the device with the repository. An optional e-mail can be read from SavedStateHandle.
 */
package br.com.jaltania.clientes.ui.screens.auth

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.jaltania.clientes.data.manager.AuthManager
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.util.Resource
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository,
    private val authManager: AuthManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Starts as Idle, and only login writes to it, so the screen sees Idle until the first
     * attempt.
     */
    private val _authState = MutableStateFlow<LoginState>(LoginState.Idle)
    val authState: StateFlow<LoginState> = _authState.asStateFlow()

    // SavedStateHandle pode conter dados passados via argumentos de navegação
    @Suppress("unused")
    val prefilledEmail: String = savedStateHandle["email"] ?: ""

    fun login(email: String, senha: String) {
        // Blank or whitespace-only fields fail here without calling the repository; for example, a
        // password of " " yields Error.
        if (email.isBlank() || senha.isBlank()) {
            _authState.value = LoginState.Error("E-mail e senha são obrigatórios.")
            return
        }
        deliveryRepository.login(email, senha)
            .onEach { resource ->
                when (resource) {
                    is Resource.Loading -> _authState.value = LoginState.Loading
                    is Resource.Success -> {
                        // A Success with null data still reports Success, but it stores nothing
                        // and registers no device.
                        resource.data?.let {
                            // Saving runs in its own coroutine, so authState becomes Success
                            // before saveAuthData finishes, and the token is sent only after the
                            // save returns.
                            viewModelScope.launch {
                                authManager.saveAuthData(it)
                                sendFcmTokenToServer()
                            }
                        }
                        _authState.value = LoginState.Success
                    }
                    is Resource.Error   ->
                        _authState.value = LoginState.Error(resource.message ?: "Ocorreu um erro.")
                }
            }
            .launchIn(viewModelScope)
    }

    // Envia o token FCM ao servidor para registrar este dispositivo.
    // Falha silenciosa — não bloqueia o fluxo de login.
    private fun sendFcmTokenToServer() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Only a successful task with a non-null token leads to registration, and the
                // registration flow's results are never read.
                val fcmToken = task.result
                if (fcmToken != null) {
                    deliveryRepository.registrarDispositivo(fcmToken)
                        .launchIn(viewModelScope)
                }
            }
        }
    }
}
