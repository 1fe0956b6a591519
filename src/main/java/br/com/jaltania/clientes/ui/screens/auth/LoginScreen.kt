/*
 * Shows a login form whose email and password live in local Compose state, while the
 * authentication status comes from the AuthViewModel authState flow. Pressing the button calls
 * login with the typed values and the fromCheckout flag. While the state is Loading, the button is
 * disabled and a spinner shows, and an Error state shows its message under the fields. A
 * LaunchedEffect collects the view model's navigationEvent flow, turns each event into a
 * navigation action and then calls resetAuthState. A second effect moves focus to the password
 * field when an initial email is given.
 */
package br.com.jaltania.clientes.ui.screens.auth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.ui.Screen
import br.com.jaltania.clientes.ui.components.JaltaNiaButton
import kotlinx.coroutines.flow.collectLatest

@Composable
fun LoginScreen(navController: NavController, initialEmail: String?, fromCheckout: Boolean) {
    // hiltViewModel returns the instance held by the current view model store owner, so
    // recomposition keeps the same view model and the same flows.
    val authViewModel: AuthViewModel = hiltViewModel()
    // remember runs its initializer once, so a later change to initialEmail does not overwrite
    // what the user typed, and a null initialEmail starts the field empty.
    var email by remember { mutableStateOf(initialEmail ?: "") }
    var senha by remember { mutableStateOf("") }
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, and each
    // new authState value recomposes the button, spinner and error text.
    val authState by authViewModel.authState.collectAsStateWithLifecycle()

    // FocusRequester para o campo de senha
    val passwordFocusRequester = remember { FocusRequester() }

    // Efeito para solicitar o foco no campo de senha
    LaunchedEffect(Unit) {
        // Se veio com email pré-preenchido, solicitar o foco no campo de senha
        if (initialEmail != null && initialEmail.isNotBlank()) {
            // Solicitar o foco no campo de senha após a composição inicial
            passwordFocusRequester.requestFocus()
        }
    }

    // The key is the flow object itself, so collection starts once and restarts only if a
    // different flow instance is exposed. collectLatest cancels the block for an event if a newer
    // event arrives before that block finishes.
    LaunchedEffect(authViewModel.navigationEvent) {
        authViewModel.navigationEvent.collectLatest { event ->
            when (event) {
                // --- Usuário logou, mas o e-mail PRECISA ser verificado ---
                is NavigationEvent.NavigateToEmailVerification -> {
                    // Manda o usuário para a tela de aviso
                    navController.navigate(
                        Screen.EmailVerification.createRoute(
                            email = event.email,
                            fromCheckout = event.fromCheckout
                        )
                    )
                }

                // --- Usuário logou e tem um pedido ativo ---
                is NavigationEvent.NavigateToUserPanel -> {
                    // popUpTo Home with inclusive removes Home and every entry above it, including
                    // this login screen, so Back from the panel does not return to the form.
                    navController.navigate(Screen.UserPanel.createRoute(event.initialTab)) {
                        // Remove a tela de Login da pilha
                        popUpTo(Screen.Home.route) { inclusive = true }
                    }
                }
                is NavigationEvent.NavigateToEnderecoSelection -> {
                    // This branch does not navigate forward. It stores login_success in the
                    // previous entry's SavedStateHandle so that screen can read the flag after the
                    // pop. If there is no previous entry, the ?. chain skips the write and only
                    // the pop runs.
                    navController.previousBackStackEntry?.savedStateHandle?.set("login_success", true)
                    navController.popBackStack() // Volta para a tela anterior
                }

                is NavigationEvent.NavigateToRestaurantList -> {
                    // This clears the stack the same way as the user panel branch: Home, this
                    // screen and every entry between them are removed before the restaurant list
                    // is shown.
                    navController.navigate(Screen.RestauranteList.route) {
                        popUpTo(Screen.Home.route) {
                            inclusive = true
                        }
                    }
                }

                else -> { /* Não faz nada para outros eventos */ }
            }
            // This runs after every event, including those ignored by the else branch, and only
            // after the navigation call for that event has returned.
            authViewModel.resetAuthState()
        }
    }

    Scaffold(
        topBar = { }
    ) { scaffoldPadding ->
        // Center the content vertically and horizontally on the screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding)
                .imePadding()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // verticalScroll lets the column grow taller than the box. Combined with imePadding on
            // the box, the fields can still be scrolled into view when the keyboard takes up
            // space.
            Column(
                // Allow content to be scrollable if it overflows
                modifier = Modifier.verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // --- Context message for user guidance ---
                Text(
                    text = "Para prosseguir com o pedido, por favor, faça o login ou crie uma conta.",
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(Modifier.height(32.dp))

                // --- Input Fields ---
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    label = { Text("Email") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = senha,
                    onValueChange = { senha = it },
                    label = { Text("Senha") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(passwordFocusRequester),
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )

                // --- Error Message Display ---
                (authState as? AuthState.Error)?.let { errorState ->
                    Text(
                        text = errorState.message,
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 16.dp)
                    )
                }

                Spacer(Modifier.height(24.dp))

                // --- Action Buttons ---
                JaltaNiaButton(
                    text = "Entrar",
                    onClick = { authViewModel.login(email, senha, fromCheckout) },
                    // Disable button while loading
                    enabled = authState !is AuthState.Loading
                )

                // The same Loading check disables the button, so the spinner appearing and the
                // button being disabled always change together.
                if (authState is AuthState.Loading) {
                    Spacer(Modifier.height(16.dp))
                    CircularProgressIndicator()
                }

                // The fromCheckout value this screen received is passed on unchanged to the
                // register route. The login screen stays on the back stack under the register
                // screen.
                TextButton(onClick = {
                    navController.navigate(
                        Screen.Register.createRoute(
                            fromCheckout = fromCheckout
                        )
                    )
                }) {
                    Text("Não tem uma conta? Crie sua conta")
                }
            }
        }
    }
}
