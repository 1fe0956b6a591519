/*
 * Screen driven by EmailVerificationViewModel through three lifecycle-aware flows:
 * verificationState for loading and error, showSuccessModal, and countdown. Each button press
 * sends the typed code to verifyCode. When the modal turns on, a keyed effect ticks the count once
 * a second and then runs goToLogin, the same action as the modal's button, so whichever comes
 * first opens Login.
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
import androidx.compose.material3.AlertDialog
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.Screen
import br.com.jaltania.clientes.ui.components.JaltaNiaButton
import kotlinx.coroutines.delay

/**
 * Asks for the code sent by e-mail. On success a modal counts down and then opens Login with the
 * e-mail filled in, keeping fromCheckout.
 */
@Composable
fun EmailVerificationScreen(
    navController: NavController,
    viewModel: EmailVerificationViewModel = hiltViewModel()
) {
    // Held with remember rather than rememberSaveable, so a configuration change empties the
    // field.
    var code by remember { mutableStateOf("") }
    val verificationState by viewModel.verificationState.collectAsStateWithLifecycle()
    val showSuccessModal by viewModel.showSuccessModal.collectAsStateWithLifecycle()
    val countdown by viewModel.countdown.collectAsStateWithLifecycle()

    val goToLogin = {
        viewModel.closeSuccessModal()
        // Substitui o Login antigo (e o que veio depois dele) pelo Login com o e-mail preenchido
        navController.navigate(Screen.Login.createRoute(viewModel.email, viewModel.fromCheckout)) {
            // For example, the stack Home, Login, Register, EmailVerification becomes Home, Login
            // with the e-mail filled in. If no Login entry is on the stack, nothing is popped and
            // Login is pushed on top.
            popUpTo(Screen.Login.route) { inclusive = true }
        }
    }

    // Keyed on showSuccessModal: each change cancels the running block and starts a new one, so
    // the countdown only keeps running while the flag stays true.
    LaunchedEffect(showSuccessModal) {
        if (showSuccessModal) {
            // Counts down from the countdown value read when the loop starts. A value of 3 sets 3,
            // 2 and 1 a second apart, so Login opens about three seconds after the modal appears;
            // with 0 or less the range is empty and goToLogin runs at once.
            for (segundos in countdown downTo 1) {
                viewModel.updateCountdown(segundos)
                delay(1000)
            }
            goToLogin()
        }
    }

    // onDismissRequest is empty, so back or an outside tap leaves the modal up; only the button or
    // the end of the countdown moves on.
    if (showSuccessModal) {
        // The message comes only from the Success state. In any other state it is empty, and the
        // text then begins with a blank line.
        AlertDialog(
            onDismissRequest = { },
            title = { Text("Conta verificada!") },
            text = {
                val mensagem = (verificationState as? VerificationState.Success)?.message ?: ""
                Text("$mensagem\nVocê será redirecionado para o login em $countdown...")
            },
            confirmButton = {
                TextButton(onClick = goToLogin) { Text("Ir para o login") }
            }
        )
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
            // Scrollable inside the imePadding Box, so the field and button can still be scrolled
            // into view on short screens while the keyboard is open.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Verifique seu e-mail",
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    text = "Enviamos um código de 6 dígitos para ${viewModel.email}.",
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(Modifier.height(24.dp))

                // The Number keyboard is only a hint: other text can still be typed or pasted, and
                // verifyCode gets the string exactly as entered.
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it },
                    label = { Text("Código") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    shape = RoundedCornerShape(10.dp)
                )

                (verificationState as? VerificationState.Error)?.let { errorState ->
                    Text(
                        text = errorState.message,
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 16.dp)
                    )
                }
                Spacer(Modifier.height(24.dp))

                // Disabled during Loading, so repeated taps can't start overlapping verifications.
                JaltaNiaButton(
                    text = "Verificar",
                    onClick = { viewModel.verifyCode(code) },
                    enabled = verificationState !is VerificationState.Loading
                )

                if (verificationState is VerificationState.Loading) {
                    Spacer(Modifier.height(16.dp))
                    CircularProgressIndicator()
                }
            }
        }
    }
}
