/*
 * Drives joining a table by QR code. The ZXing launcher hands any scanned text to
 * viewModel.validateQrCode, and the screen then draws whatever ValidationState the view model
 * emits: a scan button when Idle, a spinner for Loading and Success, a name form for
 * IdentificationRequired, and the message with a retry for Error. The name form passes the trimmed
 * name to identifyAndSaveSession. A Success state makes an effect navigate to the menu of the
 * table whose restaurant and table ids it carries. The scanner opens by itself once on entry,
 * guarded by a saveable flag.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.Screen
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * Lê o QR Code da mesa com o leitor do ZXing, pede o nome do cliente e abre o cardápio da mesa.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScannerScreen(
    navController: NavController,
    viewModel: ScannerViewModel = hiltViewModel()
) {
    // Each new ValidationState recomposes the screen and restarts the navigation effect keyed on
    // it. Collection pauses while the lifecycle is below STARTED, for example while the scanner
    // activity covers this one.
    val validationState by viewModel.validationState.collectAsStateWithLifecycle()
    // Um leitor cancelado devolve contents nulo e nada é validado.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        result.contents?.let { viewModel.validateQrCode(it) }
    }
    // The auto-open effect, the Idle button and the Error retry all share this, so every scan is
    // limited to QR codes, shows the same prompt and stays silent.
    val escanear = {
        scanLauncher.launch(
            ScanOptions()
                .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                .setPrompt("Aponte a câmera para o QR Code da mesa")
                .setBeepEnabled(false)
        )
    }
    // This is saveable so it survives recreation such as a rotation. The effect below runs again
    // after recreation, and the flag stops it from launching a second scanner.
    var leitorAberto by rememberSaveable { mutableStateOf(false) }
    // The typed name and its error message also survive recreation. Any edit clears the error, so
    // the message stays only until the user changes the text.
    var nome by rememberSaveable { mutableStateOf("") }
    var nomeErro by rememberSaveable { mutableStateOf<String?>(null) }

    // O leitor abre sozinho uma vez ao entrar na tela.
    LaunchedEffect(Unit) {
        if (!leitorAberto) {
            leitorAberto = true
            escanear()
        }
    }

    // Keyed on the state, so it runs once per new value. Only Success acts here; every other state
    // is drawn by the when in the body.
    LaunchedEffect(validationState) {
        val state = validationState
        if (state is ValidationState.Success) {
            // A tela do leitor sai da pilha, para o voltar do cardápio não abrir a mesa de novo.
            navController.navigate(Screen.MenuMesa.createRoute(state.data.idRestaurante, state.data.idMesa)) {
                popUpTo(Screen.Scanner.route) { inclusive = true }
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Entrar na Mesa") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Success shows the same spinner as Loading because the effect above is about to leave
            // this screen, so the name form does not flash back in between.
            when (val state = validationState) {
                is ValidationState.Idle -> {
                    Text("Escaneie o QR Code que está na sua mesa.", textAlign = TextAlign.Center)
                    Button(onClick = escanear) { Text("Escanear QR Code") }
                }
                is ValidationState.Loading, is ValidationState.Success -> CircularProgressIndicator()
                is ValidationState.IdentificationRequired -> {
                    Text(state.validacaoData.nomeMesa, style = MaterialTheme.typography.headlineSmall)
                    Text("Informe seu nome para fazer pedidos nesta mesa.", textAlign = TextAlign.Center)
                    OutlinedTextField(
                        value = nome,
                        onValueChange = {
                            nome = it
                            nomeErro = null
                        },
                        label = { Text("Seu nome") },
                        singleLine = true,
                        isError = nomeErro != null,
                        supportingText = { nomeErro?.let { Text(it) } },
                        modifier = Modifier.fillMaxWidth()
                    )
                    // A blank or whitespace-only name only sets the error and sends nothing.
                    // Otherwise the name is trimmed first, so "  x  " reaches
                    // identifyAndSaveSession as "x".
                    Button(
                        onClick = {
                            if (nome.isBlank()) nomeErro = "Informe seu nome."
                            else viewModel.identifyAndSaveSession(nome.trim())
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) { Text("Entrar na Mesa") }
                }
                is ValidationState.Error -> {
                    Text(state.message, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
                    // resetState runs before the scanner opens again. If that scan is cancelled,
                    // nothing is validated and the screen keeps whatever state resetState left.
                    Button(onClick = {
                        viewModel.resetState()
                        escanear()
                    }) { Text("Escanear novamente") }
                }
            }
        }
    }
}
