/*
 * Sign-up form whose five values live in local remember state; Cadastrar sends them all, with
 * fromCheckout, to AuthViewModel.register. The screen reads authState to show loading and errors,
 * and separately collects the view model's navigationEvent stream, turning
 * NavigateToEmailVerification into the EmailVerification route. The footer link goes back to
 * Login, reusing the Login entry below on the back stack when one exists.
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.ui.Screen
import br.com.jaltania.clientes.ui.components.JaltaNiaButton

/**
 * Sign-up form. A successful registration opens e-mail verification, keeping fromCheckout.
 */
@Composable
fun RegisterScreen(navController: NavController, fromCheckout: Boolean) {
    // hiltViewModel() scopes AuthViewModel to this back-stack entry, so it survives recomposition
    // and configuration changes but not leaving the screen.
    val authViewModel: AuthViewModel = hiltViewModel()
    // Held with remember rather than rememberSaveable, so a configuration change clears the typed
    // values.
    var nome by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var senha by remember { mutableStateOf("") }
    var cpf by remember { mutableStateOf("") }
    var telefone by remember { mutableStateOf("") }
    val authState by authViewModel.authState.collectAsStateWithLifecycle()

    // Keyed on the flow object, so collection begins once and restarts only if the view model
    // exposes a different flow; leaving composition cancels it.
    LaunchedEffect(authViewModel.navigationEvent) {
        // Only NavigateToEmailVerification navigates and any other event is skipped, but
        // resetAuthState runs after every event, after navigate has already pushed the next
        // screen.
        authViewModel.navigationEvent.collect { event ->
            if (event is NavigationEvent.NavigateToEmailVerification) {
                navController.navigate(Screen.EmailVerification.createRoute(event.email, event.fromCheckout))
            }
            authViewModel.resetAuthState()
        }
    }

    Scaffold(
        topBar = { }
    ) { scaffoldPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding)
                .imePadding()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Crie sua conta",
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall
                )
                Spacer(Modifier.height(24.dp))

                // Values go to register exactly as typed, with no trimming or CPF and phone
                // formatting on this screen; the keyboard type only picks the soft keyboard
                // layout.
                RegisterField(nome, { nome = it }, "Nome completo", KeyboardType.Text)
                RegisterField(email, { email = it }, "Email", KeyboardType.Email)
                // isPassword masks the display only; senha still holds the plain text.
                RegisterField(senha, { senha = it }, "Senha", KeyboardType.Password, isPassword = true)
                RegisterField(cpf, { cpf = it }, "CPF", KeyboardType.Number)
                RegisterField(telefone, { telefone = it }, "Telefone", KeyboardType.Phone)

                (authState as? AuthState.Error)?.let { errorState ->
                    Text(
                        text = errorState.message,
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 16.dp)
                    )
                }
                Spacer(Modifier.height(24.dp))

                // Disabled during Loading, so one tap sends one registration.
                JaltaNiaButton(
                    text = "Cadastrar",
                    onClick = { authViewModel.register(nome, email, senha, cpf, telefone, fromCheckout) },
                    enabled = authState !is AuthState.Loading
                )

                if (authState is AuthState.Loading) {
                    Spacer(Modifier.height(16.dp))
                    CircularProgressIndicator()
                }

                TextButton(onClick = {
                    // Volta ao Login que abriu o cadastro; sem ele, abre um novo
                    if (!navController.popBackStack(Screen.Login.route, inclusive = false)) {
                        // Reached only when no Login entry exists, as with a stack of Home,
                        // Register; a new Login is then pushed with the same fromCheckout. With
                        // Home, Login, Register, the pop above leaves Home, Login instead.
                        navController.navigate(Screen.Login.createRoute(fromCheckout = fromCheckout))
                    }
                }) {
                    Text("Já tem uma conta? Entrar")
                }
            }
        }
    }
}

/**
 * Shared single-line field for the form: full width, a 12 dp gap below, and masked only when
 * isPassword is true.
 */
@Composable
private fun RegisterField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType,
    isPassword: Boolean = false
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(10.dp)
    )
}
