/*
 * Renders a form for adding a delivery address, with every field read from and written back to the
 * AddEnderecoViewModel. Typing a CEP with eight digits triggers a lookup whose result fills
 * street, district, city and state, and then moves focus to the street field. The street field
 * offers a dropdown of suggestions from the form state. Saving runs validation in the view model,
 * and the resulting save state drives the screen: an error dialog, a dialog of suggested
 * addresses, or, on success, a flag left for the previous screen followed by navigation back.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.data.api.AddressSuggestion
import br.com.jaltania.clientes.ui.components.JaltaNiaButton
import kotlinx.coroutines.launch

/**
 * Ties the three view model flows to side effects and dialogs, so most behaviour happens when
 * those states change rather than inside click handlers.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddEnderecoScreen(
    navController: NavController,
    viewModel: AddEnderecoViewModel = hiltViewModel()
) {
    // Collected with lifecycle awareness, so the screen recomposes on each new value only while it
    // is at least started.
    val formState by viewModel.uiState.collectAsStateWithLifecycle()
    val saveState by viewModel.saveState.collectAsStateWithLifecycle()
    val cepLookupState by viewModel.cepLookupState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // These requesters are shared between the effects and the fields: focus moves from CEP to
    // street after a lookup, and from street to number after a suggestion is chosen.
    val cepFocusRequester = remember { FocusRequester() }
    val logradouroFocusRequester = remember { FocusRequester() }
    val numeroFocusRequester = remember { FocusRequester() }
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so it runs only once when the screen first enters composition.
    LaunchedEffect(Unit) {
        cepFocusRequester.requestFocus()
    }

    // --- LÓGICA DE BUSCA DE CEP ---
    LaunchedEffect(formState.cep) {
        // A new CEP value cancels the previous run of this effect and starts a new one. Only
        // digits are counted, so "01310-100" gives "01310100", which has length 8 and triggers the
        // lookup. The unfiltered text is what gets passed on.
        val cepLimpo = formState.cep.filter { it.isDigit() }
        if (cepLimpo.length == 8) {
            viewModel.buscarCep(formState.cep)
        }
    }

    // --- LÓGICA DE SUGESTÃO DE CEP (AUTOCOMPLETE) ---
    LaunchedEffect(cepLookupState) {
        // Each lookup result is handled and then cleared with resetCepState. Null fields from the
        // response become empty strings, so stale values in those four fields are overwritten.
        when (val state = cepLookupState) {
            is CepLookupState.Success -> {
                val viaCep = state.data
                viewModel.onFormFieldChange(
                    logradouro = viaCep.logradouro ?: "",
                    bairro = viaCep.bairro ?: "",
                    cidade = viaCep.cidade ?: "",
                    uf = viaCep.uf ?: ""
                )
                logradouroFocusRequester.requestFocus()
                viewModel.resetCepState()
            }
            is CepLookupState.Error -> {
                // showSnackbar suspends until the snackbar is dismissed, so the reset runs only
                // afterwards. If the lookup state changes first, this coroutine is cancelled and
                // the reset is skipped.
                snackbarHostState.showSnackbar(message = state.message)
                viewModel.resetCepState()
            }
            else -> {
                // Não faz nada nos outros estados
            }
        }
    }

    // On success, the safe calls skip the flag when there is no previous entry, but the screen is
    // still popped. On error, the snackbar appears alongside the dialog drawn below.
    LaunchedEffect(saveState) {
        when (val state = saveState) {
            is SaveAddressState.Success -> {
                // Sinaliza para a tela anterior que um endereço foi adicionado
                navController.previousBackStackEntry
                    ?.savedStateHandle
                    ?.set("endereco_added", true)
                navController.popBackStack()
            }

            is SaveAddressState.Error -> {
                snackbarHostState.showSnackbar(state.message)
            }

            else -> {}
        }
    }

    // Dialogs are chosen directly from the save state, so each one stays on screen exactly as long
    // as that state lasts.
    when (val state = saveState) {
        is SaveAddressState.Error -> {
            // Retrying clears street, number and district but keeps CEP, complement, city and
            // state. The focus request is launched as a coroutine, so it runs after the click
            // handler returns.
            AddressValidationErrorDialog(
                errorMessage = state.message,
                onRetry = {
                    // Reseta o estado e os campos para o usuário tentar de novo
                    viewModel.resetSaveState()
                    viewModel.onFormFieldChange(logradouro = "", numero = "", bairro = "")
                    coroutineScope.launch {
                        logradouroFocusRequester.requestFocus()
                    }
                }
            )
        }
        is SaveAddressState.SuggestionsFound -> {
            // Choosing a suggestion is left to the view model, and the dialog closes only when the
            // save state leaves SuggestionsFound. Dismissing clears the same three fields as a
            // retry does.
            AddressSuggestionDialog(
                suggestions = state.suggestions,
                onSuggestionSelected = { suggestion ->
                    viewModel.onAddressSuggestionSelected(suggestion)
                },
                onDismiss = {
                    viewModel.onFormFieldChange(logradouro = "", numero = "", bairro = "")
                    viewModel.onSuggestionDialogDismissed()
                    coroutineScope.launch {
                        logradouroFocusRequester.requestFocus()
                    }
                }
            )
        }
        else -> {
            // Não faz nada para os outros estados
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Adicionar Endereço") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()), // Adiciona rolagem
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // --- Seção de CEP e Rua ---
            OutlinedTextField(
                value = formState.cep,
                onValueChange = { viewModel.onFormFieldChange(cep = it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(cepFocusRequester),
                label = { Text("CEP") },
                trailingIcon = {
                    if (cepLookupState is CepLookupState.Loading) {
                        // The spinner shows only while a CEP lookup is loading. In every other
                        // state the trailing slot stays empty.
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    }
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                shape = RoundedCornerShape(10.dp)
            )
            // The street field's suggestions come from the form state. Picking one sends focus
            // straight to the number field.
            AddressAutocompleteField(
                value = formState.logradouro,
                onValueChange = { viewModel.onFormFieldChange(logradouro = it) },
                suggestions = formState.streetSuggestions,
                onSuggestionSelected = { suggestion ->
                    viewModel.onStreetSuggestionSelected(suggestion)
                    numeroFocusRequester.requestFocus()
                },
                modifier = Modifier.focusRequester(logradouroFocusRequester)
            )

            OutlinedTextField(
                value = formState.bairro,
                onValueChange = { viewModel.onFormFieldChange(bairro = it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Bairro") },
                shape = RoundedCornerShape(10.dp)
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Number and complement each take weight 1f, so they split the row evenly.
                OutlinedTextField(
                    value = formState.numero,
                    onValueChange = { viewModel.onFormFieldChange(numero = it) },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(numeroFocusRequester),
                    label = { Text("Número") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    shape = RoundedCornerShape(10.dp)
                )
                OutlinedTextField(
                    value = formState.complemento,
                    onValueChange = { viewModel.onFormFieldChange(complemento = it) },
                    modifier = Modifier.weight(1f),
                    label = { Text("Compl.") },
                    shape = RoundedCornerShape(10.dp)
                )
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedTextField(
                    value = formState.cidade,
                    onValueChange = { viewModel.onFormFieldChange(cidade = it) },
                    modifier = Modifier.weight(1f),
                    label = { Text("Cidade") },
                    shape = RoundedCornerShape(10.dp)
                )
                // The state field has a fixed width of 80dp, and the city field takes the rest of
                // the row through its weight.
                OutlinedTextField(
                    value = formState.uf,
                    onValueChange = { viewModel.onFormFieldChange(uf = it) },
                    modifier = Modifier.width(80.dp),
                    label = { Text("UF") },
                    shape = RoundedCornerShape(10.dp)
                )
            }

            Spacer(Modifier.weight(1f)) // Empurra o botão para baixo

            // The button is disabled while saving is in progress, which keeps a second validation
            // from starting during the first.
            JaltaNiaButton(
                text = "Salvar Endereço",
                onClick = { viewModel.validateAndSaveAddress() },
                enabled = saveState !is SaveAddressState.Loading
            )

            // The progress indicator appears under the button for the same Loading state that
            // disables it.
            if (saveState is SaveAddressState.Loading) {
                CircularProgressIndicator(modifier = Modifier.padding(top = 8.dp))
            }
        }
    }
}

/**
 * Both the outside-tap dismissal and the button call onRetry, so closing the dialog in either way
 * resets the form in the same manner.
 */
@Composable
fun AddressValidationErrorDialog(
    errorMessage: String,
    onRetry: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onRetry,
        title = { Text("Ops! Algo deu errado") },
        text = { Text(errorMessage) },
        confirmButton = {
            Button(onClick = onRetry) {
                Text("Tentar Novamente")
            }
        }
    )
}

@Composable
fun AddressSuggestionDialog(
    suggestions: List<SuggestedAddress>,
    onSuggestionSelected: (SuggestedAddress) -> Unit,
    onDismiss: () -> Unit
) {
    // Dismissing and the "Tentar novamente" button both call onDismiss. The dialog itself has no
    // button that accepts a suggestion, so a choice is made only by tapping a list row.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Endereço não encontrado") },
        text = {
            Column {
                Text("Não encontramos o endereço exato. Você quis dizer algum destes?")
                Spacer(Modifier.height(16.dp))
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    // Each suggestion becomes a clickable row showing its displayAddress. The list
                    // is lazy, so long lists scroll inside the dialog.
                    items(suggestions) { suggestion ->
                        ListItem(
                            headlineContent = { Text(suggestion.displayAddress) },
                            modifier = Modifier.clickable { onSuggestionSelected(suggestion) }
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("Tentar novamente")
            }
        },
    )
}

@Composable
fun AddressAutocompleteField(
    value: String,
    onValueChange: (String) -> Unit,
    suggestions: List<AddressSuggestion>,
    onSuggestionSelected: (AddressSuggestion) -> Unit,
    modifier: Modifier = Modifier
) {
    // The open or closed state of the dropdown is local to this field and survives recomposition
    // through remember.
    var expanded by remember { mutableStateOf(false) }

    Box(modifier = modifier) {
        // Every edit reports the new text and reopens the dropdown, even one the user has just
        // closed.
        OutlinedTextField(
            value = value,
            onValueChange = {
                onValueChange(it)
                expanded = true // Mostra o dropdown ao digitar
            },
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { focusState ->
                    if (!focusState.isFocused) {
                        // Losing focus closes the dropdown, so it does not stay open over the
                        // fields below once the user moves on.
                        expanded = false // Esconde o dropdown quando o campo perde o foco
                    }
                },
            label = { Text("Rua") },
            singleLine = true,
            shape = RoundedCornerShape(10.dp)
        )

        // The menu shows only when all three conditions hold: it was opened, there are
        // suggestions, and the text is not blank. Because the popup is not focusable, the keyboard
        // stays on the text field while the menu is open.
        DropdownMenu(
            expanded = expanded && suggestions.any() && value.isNotBlank(),
            onDismissRequest = { expanded = false },
            properties = PopupProperties(focusable = false),
            modifier = Modifier.fillMaxWidth(0.9f) // Ocupa uma largura razoável
        ) {
            // A null displayText is shown as an empty item. Clicking an item reports the
            // suggestion and closes the menu.
            suggestions.forEach { suggestion ->
                DropdownMenuItem(
                    text = { Text(suggestion.displayText ?: "") },
                    onClick = {
                        onSuggestionSelected(suggestion)
                        expanded = false
                    }
                )
            }
        }
    }
}
