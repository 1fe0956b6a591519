/*
 * Renders the checkout payment flow in Compose. CheckoutScreen observes two state flows from
 * CheckoutViewModel and chooses what to show: a spinner, an error text, the payment method picker,
 * or a generated PIX code. PaymentSelection keeps the chosen method locally. It either passes that
 * method's key to onConfirm or, for the "pix_manual" key, shows PixManualDisplay, whose document
 * picker passes the picked Uri to onUpload. PixDisplay decodes the QR image from Base64 and offers
 * the copy-and-paste code. Navigation events and payment errors are handled in LaunchedEffect
 * blocks, apart from the drawing code.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.data.model.CheckoutDetailsResponse
import br.com.jaltania.clientes.data.model.GerarPixResponse
import br.com.jaltania.clientes.data.model.MetodoPagamento
import br.com.jaltania.clientes.ui.NavigationEvent
import br.com.jaltania.clientes.ui.components.JaltaNiaButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckoutScreen(navController: NavController, viewModel: CheckoutViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the screen's lifecycle is below STARTED,
    // so updates that arrive in the background appear on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Payment progress is a separate flow from uiState. Checkout details can therefore stay loaded
    // while the payment moves through Loading, Error or PixGerado.
    val paymentState by viewModel.paymentResultState.collectAsStateWithLifecycle()
    // remember keeps one SnackbarHostState across recompositions. Without it, a snackbar being
    // shown would be lost on the next recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, this collector starts once when the screen enters composition and is
    // cancelled when it leaves. Recompositions do not start duplicate collectors.
    LaunchedEffect(Unit) {
        viewModel.navigationEvent.collect(CheckoutNavigationEventCollector(navController))
    }

    // Keyed on paymentState, so the effect restarts on every new state. An Error shows its message
    // once per distinct state value, and a new state cancels a snackbar still waiting.
    LaunchedEffect(paymentState) {
        if (paymentState is PaymentResultState.Error) {
            // The cast is needed because paymentState is a delegated property, which Kotlin does
            // not smart-cast after the is check.
            snackbarHostState.showSnackbar((paymentState as PaymentResultState.Error).message)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Pagamento") },
                navigationIcon = {
                    IconButton(onClick = PopBackStackAction(navController)) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The branches are checked in order, so isLoading wins over a stored error and over
            // details. If none of them matches, the column stays empty.
            when {
                uiState.isLoading -> Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator() }

                uiState.error != null -> Text(
                    "Erro: ${uiState.error}",
                    modifier = Modifier.padding(16.dp)
                )

                uiState.details != null -> {
                    // The !! follows from the check just above; the delegated property cannot be
                    // smart-cast.
                    val details = uiState.details!!
                    // A generated PIX replaces the picker entirely, and while a payment request is
                    // Loading the picker is swapped for a spinner. Any other payment state,
                    // including Error, returns to the picker.
                    when (paymentState) {
                        is PaymentResultState.PixGerado -> PixDisplay((paymentState as PaymentResultState.PixGerado).data)
                        is PaymentResultState.Loading -> Box(
                            Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) { CircularProgressIndicator() }

                        else -> PaymentSelection(
                            details = details,
                            isLoading = paymentState is PaymentResultState.Loading,
                            onConfirm = PaymentMethodSelectedHandler(viewModel),
                            onUpload = UploadComprovanteHandler(viewModel)
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun PaymentSelection(
    details: CheckoutDetailsResponse,
    isLoading: Boolean,
    onConfirm: (String) -> Unit,
    onUpload: (Uri) -> Unit
) {
    // The selection starts at the first option's key, or null when opcoesPagamento is empty.
    // remember has no key, so a later details object does not reset the user's choice.
    var selectedMethod by remember { mutableStateOf(details.opcoesPagamento.firstOrNull()?.key) }

    Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
        Text("Pedido em ${details.pedido.nomeRestaurante}", style = MaterialTheme.typography.titleLarge)
        Spacer(modifier = Modifier.height(16.dp))

        // Card de Total
        Card(
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Total a Pagar")
                // String.format with "%.2f" uses the device's default locale. A valorTotal of 42.5
                // shows as "R$ 42.50", or as "R$ 42,50" under a Portuguese locale.
                Text(
                    "R$ ${String.format("%.2f", details.pedido.valorTotal)}",
                    style = MaterialTheme.typography.headlineLarge,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        Spacer(modifier = Modifier.height(24.dp))

        Text("Escolha como pagar:", style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(8.dp))

        // Each item compares its key with selectedMethod, so exactly one radio is on when the keys
        // are distinct. Tapping an item writes its key back, which recomposes the list.
        details.opcoesPagamento.forEach { option ->
            PaymentMethodItem(option, selectedMethod == option.key) { selectedMethod = option.key }
        }

        Spacer(modifier = Modifier.height(24.dp))

        // The literal "pix_manual" key switches from the confirm button to the manual-transfer
        // steps, so the selected method's key decides which action is offered.
        if (selectedMethod == "pix_manual") {
            // first throws if no option has this key. It finds one here because selectedMethod is
            // only set from keys in this same list.
            val pixOption = details.opcoesPagamento.first { it.key == "pix_manual" }
            PixManualDisplay(pixOption, isLoading, onUpload)
        } else {
            JaltaNiaButton(
                text = "Confirmar e Continuar",
                onClick = { selectedMethod?.let { onConfirm(it) } },
                enabled = selectedMethod != null && !isLoading
            )
        }
    }
}

@Composable
fun PaymentMethodItem(metodo: MetodoPagamento, isSelected: Boolean, onSelect: () -> Unit) {
    // selectable on the whole row lets a tap anywhere, including on the label, select the method.
    // It also reports the selected state to accessibility services.
    Row(
        Modifier
            .fillMaxWidth()
            .selectable(selected = isSelected, onClick = onSelect)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The RadioButton gets the same onSelect, so a tap on the circle itself selects the method
        // as well.
        RadioButton(selected = isSelected, onClick = onSelect)
        Text(metodo.label, modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
fun PixDisplay(pixData: GerarPixResponse) {
    val clipboardManager = LocalClipboardManager.current

    // Keyed on the Base64 string, the decode runs once per QR code rather than on every
    // recomposition. A new PIX response decodes again.
    val imageBitmap = remember(pixData.qrCodeBase64) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; the catch below
            // turns that into null.
            val imageBytes = Base64.decode(pixData.qrCodeBase64, Base64.DEFAULT)
            // decodeByteArray returns null for bytes that are not a supported image. Both a decode
            // failure and bad input therefore reach the fallback text.
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        } catch (e: Exception) {
            null
        }
    }

    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Pague com PIX para confirmar!", style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(24.dp))

        // The padding is applied after size, so the picture itself is 234dp inside a 250dp box.
        val imageModifier = Modifier.size(250.dp).padding(8.dp)

        if (imageBitmap != null) {
            Card(
                shape = RoundedCornerShape(12.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                Image(
                    bitmap = imageBitmap.asImageBitmap(),
                    contentDescription = "PIX QR Code",
                    modifier = imageModifier.clip(RoundedCornerShape(8.dp))
                )
            }
        } else {
            Text("Não foi possível exibir o QR Code.")
        }
        Spacer(modifier = Modifier.height(24.dp))

        Text("Ou use o PIX Copia e Cola:")
        Spacer(modifier = Modifier.height(8.dp))
        // readOnly plus an onValueChange handler keeps the field selectable and copyable while
        // showing the code as received.
        OutlinedTextField(
            value = pixData.qrCode,
            onValueChange = PixDisplayIgnoreHandler,
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            trailingIcon = {
                IconButton(onClick = CopyPixCodeAction(clipboardManager, pixData)) {
                    Icon(
                        Icons.Default.ContentCopy,
                        contentDescription = "Copiar código PIX"
                    )
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(10.dp)
        )

        Spacer(modifier = Modifier.height(32.dp))
        // This spinner is indeterminate. The screen only leaves this view when paymentState or a
        // navigation event changes.
        CircularProgressIndicator()
        Text("Aguardando confirmação do pagamento...", modifier = Modifier.padding(top = 8.dp))
    }
}

@Composable
fun PixManualDisplay(
    metodo: MetodoPagamento,
    isLoading: Boolean,
    onUploadClicked: (Uri) -> Unit
) {
    val clipboardManager = LocalClipboardManager.current

    // The OpenDocument launcher is registered during composition, as the Activity Result API
    // requires. It is then started later from the button.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
        onResult = { uri: Uri? ->
            uri?.let {
                onUploadClicked(it)
            }
        }
    )

    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
        // Card da chave PIX
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
        ) {
            Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("1. Realize o Pagamento", style = MaterialTheme.typography.titleLarge)
                Text("Use a chave PIX abaixo:", modifier = Modifier.padding(top = 8.dp))
                OutlinedTextField(
                    value = metodo.chave ?: "Chave não disponível",
                    onValueChange = PixManualIgnoreHandler,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    readOnly = true,
                    trailingIcon = { ChaveCopyButtonContent(clipboardManager, metodo)() },
                    shape = RoundedCornerShape(10.dp)
                )
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Card para envio do comprovante
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("2. Envie o Comprovante", style = MaterialTheme.typography.titleLarge)
                Text(
                    "Após pagar, anexe o comprovante para finalizar.",
                    modifier = Modifier.padding(top = 8.dp),
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(16.dp))
                JaltaNiaButton(
                    text = if (isLoading) "" else "Selecionar Comprovante",
                    onClick = LaunchFilePickerAction(launcher),
                    enabled = !isLoading
                )
                if (isLoading) {
                    Spacer(modifier = Modifier.height(16.dp))
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            }
        }
    }
}
