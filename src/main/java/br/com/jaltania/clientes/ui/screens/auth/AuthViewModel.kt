/*
 * Drives the login and registration screens. Each action checks its input, collects a Flow of
 * Resource from DeliveryRepository and maps each emission into the AuthState exposed as a
 * StateFlow. A successful login stores the response through AuthManager, then starts registering
 * the device's Firebase messaging token. It then pushes a one-shot navigation event, while a
 * successful registration routes to e-mail verification. Screen state and navigation travel on
 * separate streams, all running in viewModelScope so they stop when the ViewModel is cleared.
 */
package br.com.jaltania.clientes.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.jaltania.clientes.data.manager.AuthManager
import br.com.jaltania.clientes.data.model.AuthResponse
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.util.Resource

import com.google.firebase.messaging.FirebaseMessaging

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository,
    private val authManager: AuthManager // Inject AuthManager
) : ViewModel() {

    /**
     * Starts at Idle and returns there only through resetAuthState, so a screen that has shown an
     * Error can go back to a neutral state.
     */
    private val _authState = MutableStateFlow<AuthState>(AuthState.Idle)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    /**
     * A Channel built without a capacity is rendezvous, so each send suspends until a collector
     * takes the event. receiveAsFlow gives each event to exactly one collector, so a navigation is
     * not redelivered the way a StateFlow's current value would be.
     */
    private val _navigationEvent = Channel<NavigationEvent>()
    val navigationEvent = _navigationEvent.receiveAsFlow()

    fun login(email: String, senha: String, fromCheckout: Boolean) {
        if (email.isBlank() || senha.isBlank()) {
            _authState.value = AuthState.Error("E-mail e senha são obrigatórios.")
            return
        }

        // On Success this branch never writes authState, so the screen learns the outcome only
        // from the navigation event. The work runs in a launched coroutine because saveAuthData
        // suspends.
        deliveryRepository.login(email, senha).onEach { resource ->
            when (resource) {
                is Resource.Loading -> _authState.value = AuthState.Loading
                is Resource.Success -> {
                    viewModelScope.launch {
                        val authData = resource.data
                        if (authData != null) {
                            authManager.saveAuthData(authData) // This is a suspend function
                            // Runs only after saveAuthData has returned, so the auth data is
                            // stored before the device registration request begins.
                            sendFcmTokenToServer()
                            // Determine the next route based on where the user came from (fromCheckout).
                            determineNextRoute(authData, fromCheckout)
                        } else {
                            _authState.value = AuthState.Error("Resposta de login inválida.")
                        }
                    }
                }
                is Resource.Error.EmailNotVerifiedError -> {
                    // An unverified account gets both an Error message and a navigation to the
                    // verification screen, carrying the typed email and the fromCheckout flag
                    // along.
                    _authState.value = AuthState.Error(resource.message ?: "Verifique seu e-mail.")
                    viewModelScope.launch { _navigationEvent.send(NavigationEvent.NavigateToEmailVerification(email, fromCheckout)) }
                }
                is Resource.Error -> _authState.value = AuthState.Error(resource.message ?: "Ocorreu um erro.")
            }
        }.launchIn(viewModelScope)
    }

    /**
     * An active order takes priority over fromCheckout. For example, hasActiveOrder true with
     * fromCheckout true still opens the user panel at tab 1. A null initialStatus fails the ==
     * true check and counts as no active order.
     */
    private suspend fun determineNextRoute(authData: AuthResponse, fromCheckout: Boolean) {
        // If the user is already in the middle of an order, always go to their panel.
        if (authData.initialStatus?.hasActiveOrder == true) {
            _navigationEvent.send(NavigationEvent.NavigateToUserPanel(initialTab = 1))
        } else if (fromCheckout) {
            // If they were coming from checkout but have no active order, send them to choose an address.
            _navigationEvent.send(NavigationEvent.NavigateToEnderecoSelection)
        } else {
            // For a normal login, go to the restaurant list.
            _navigationEvent.send(NavigationEvent.NavigateToRestaurantList)
        }
    }

    fun register(nome: String, email: String, senha: String, cpf: String, telefone: String, fromCheckout: Boolean) {
        if (nome.isBlank() || email.isBlank() || senha.isBlank() || cpf.isBlank() || telefone.isBlank()) {
            _authState.value = AuthState.Error("Todos os campos são obrigatórios.")
            return
        }
        // The when here is an expression assigned to authState, so every Resource subtype must be
        // covered. Success sets RegistrationSuccess at once while the navigation is sent from its
        // own coroutine. If data is null, the state still changes but no navigation is sent.
        deliveryRepository.registrar(nome, email, senha, cpf, telefone).onEach { resource ->
            _authState.value = when (resource) {
                is Resource.Loading -> AuthState.Loading
                is Resource.Success -> {
                    // Se o registro for bem-sucedido, dispara a navegação para o ecrã de verificação
                    viewModelScope.launch {
                        resource.data?.let {
                            _navigationEvent.send(NavigationEvent.NavigateToEmailVerification(it.email, fromCheckout))
                        }
                    }
                    AuthState.RegistrationSuccess
                }
                is Resource.Error.GenericError -> AuthState.Error(resource.message ?: "Ocorreu um erro.")
                is Resource.Error.UnauthorizedError -> AuthState.Error(resource.message ?: "Ocorreu um erro.")
                is Resource.Error.EmailNotVerifiedError -> AuthState.Error(resource.message ?: "Ocorreu um erro inesperado.")
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Unlike login, this maps Success straight to AuthState.Success with the response and sends no
     * navigation. The save and token upload run in a launched coroutine, so the state can change
     * before saving finishes.
     */
    private fun executeAuthFlow(authCall: () -> Flow<Resource<AuthResponse>>) {
        authCall().onEach { resource ->
            _authState.value = when (resource) {
                is Resource.Success -> {
                    viewModelScope.launch {
                        resource.data?.let {
                            authManager.saveAuthData(it) // Save data
                            sendFcmTokenToServer()
                        }
                    }
                    AuthState.Success(resource.data)
                }
                is Resource.Loading -> AuthState.Loading
                is Resource.Error.GenericError -> AuthState.Error(resource.message ?: "Ocorreu um erro genérico.")
                is Resource.Error.UnauthorizedError -> AuthState.Error(resource.message ?: "Erro de autorização.")
                is Resource.Error.EmailNotVerifiedError -> AuthState.Error(resource.message ?: "Erro de verificação de e-mail.")
            }
        }.launchIn(viewModelScope)
    }


    fun resetAuthState() {
        _authState.value = AuthState.Idle
    }

    /**
     * The token arrives asynchronously through the Task listener. A failed task or a null result
     * is skipped without any state change, and the registration flow's emissions are never read.
     */
    private fun sendFcmTokenToServer() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result?.let { token ->
                    deliveryRepository.registrarDispositivo(token)
                        .launchIn(viewModelScope) // Fire-and-forget
                }
            }
        }
    }
}
