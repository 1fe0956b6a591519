/*
 * ViewModel behind a delivery-address form that keeps three separate state flows: the form fields
 * with street suggestions, the progress of saving, and the result of a CEP lookup. Field edits are
 * merged into the form state, and a street edit can start a debounced suggestion search through
 * the repository. Saving first checks the required fields, then geocodes the address on an IO
 * coroutine. If the exact address is found it is stored at once; otherwise geocoded alternatives
 * are offered, and picking one fills the form and stores it.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import android.location.Address
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.jaltania.clientes.data.api.AddressSuggestion
import br.com.jaltania.clientes.data.model.Endereco
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.di.ServerConfig
import br.com.jaltania.clientes.util.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.bonuspack.location.GeocoderNominatim

@HiltViewModel
class AddEnderecoViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository
) : ViewModel() {

    /**
     * Holds the pending debounce-and-search coroutine so that the next street edit can cancel it
     * before starting a new one.
     */
    private var addressSearchJob: Job? = null

    private val _uiState = MutableStateFlow(AddEnderecoUiState())
    val uiState: StateFlow<AddEnderecoUiState> = _uiState.asStateFlow()

    // --- Fluxo de estado para o processo de salvar ---
    private val _saveState = MutableStateFlow<SaveAddressState>(SaveAddressState.Idle)
    /**
     * Moves through Idle, Loading, then Success, Error or SuggestionsFound; the UI puts it back to
     * Idle through resetSaveState or onSuggestionDialogDismissed.
     */
    val saveState = _saveState.asStateFlow()

    private val _cepLookupState = MutableStateFlow<CepLookupState>(CepLookupState.Idle)
    val cepLookupState = _cepLookupState.asStateFlow()

    /**
     * A null argument means "keep the current value", so a call with only numero = "12" changes
     * just numero; a field can be emptied only by passing an empty string.
     */
    fun onFormFieldChange(
        cep: String? = null,
        logradouro: String? = null,
        numero: String? = null,
        complemento: String? = null,
        bairro: String? = null,
        cidade: String? = null,
        uf: String? = null
    ) {
        _uiState.update { currentState ->
            currentState.copy(
                cep = cep ?: currentState.cep,
                logradouro = logradouro ?: currentState.logradouro,
                numero = numero ?: currentState.numero,
                complemento = complemento ?: currentState.complemento,
                bairro = bairro ?: currentState.bairro,
                cidade = cidade ?: currentState.cidade,
                uf = uf ?: currentState.uf
            )
        }

        // If the logradouro field changed, has at least 3 chars and a city is set, search for suggestions
        if (logradouro != null) {
            addressSearchJob?.cancel()
            // Read after the update so that a city passed in this same call is already visible
            // here.
            val currentState = _uiState.value
            // For example, "Ru" clears the suggestions, while "Rua" with a non-blank city
            // schedules a search.
            if (logradouro.length >= 3 && currentState.cidade.isNotBlank()) {
                addressSearchJob = viewModelScope.launch {
                    // Another street edit within these 400 ms cancels this job while it is still
                    // in delay, so only the last edit in a burst reaches the repository.
                    delay(400) // Debounce
                    // City and UF are the values captured before the delay, not re-read when it
                    // ends.
                    fetchAddressSuggestions(logradouro, currentState.cidade, currentState.uf)
                }
            } else {
                _uiState.update { it.copy(streetSuggestions = emptyList(), isFetchingSuggestions = false) }
            }
        }
    }

    /**
     * A Success result replaces the suggestion list, and null data becomes an empty list; any
     * other result leaves the earlier suggestions in place and only clears the fetching flag.
     */
    private suspend fun fetchAddressSuggestions(query: String, city: String, state: String) {
        _uiState.update { it.copy(isFetchingSuggestions = true) }
        // The collection runs in addressSearchJob, so the next change to logradouro cancels it
        // and an older answer never overwrites a newer one.
        deliveryRepository.getAddressSuggestions(query, city, state)
            .collect { result ->
                if (result is Resource.Success) {
                    _uiState.update { it.copy(streetSuggestions = result.data ?: emptyList(), isFetchingSuggestions = false) }
                }
                else {
                    // On error, just stop loading.
                    _uiState.update { it.copy(isFetchingSuggestions = false) }
                }
            }
    }

    /**
     * A suggestion without a neighborhood keeps the bairro already typed, and emptying the list
     * closes the dropdown.
     */
    fun onStreetSuggestionSelected(suggestion: AddressSuggestion) {
        _uiState.update { it.copy(
            logradouro = suggestion.street,
            bairro = suggestion.neighborhood ?: it.bairro,
            streetSuggestions = emptyList()
        ) }
    }

    /**
     * Builds the address from a snapshot of the form: a blank complemento becomes null, and the
     * CEP keeps only digits, so "01234-567" becomes "01234567".
     */
    fun validateAndSaveAddress() {
        val endereco = Endereco(
            0,
            logradouro = _uiState.value.logradouro,
            numero = _uiState.value.numero,
            complemento = _uiState.value.complemento.ifBlank { null },
            bairro = _uiState.value.bairro,
            cidade = _uiState.value.cidade,
            uf = _uiState.value.uf,
            cep = _uiState.value.cep.filter { it.isDigit() },
            0
        )

        // 1. Validação de campos vazios
        if (endereco.logradouro.isBlank() || endereco.numero.isBlank() || endereco.bairro.isBlank() ||
            endereco.cidade.isBlank() || endereco.uf.isBlank() || endereco.cep.isBlank()) {
            // This check runs synchronously, before any coroutine starts; complemento is the only
            // field left out, so it may stay empty.
            _saveState.value = SaveAddressState.Error("Preencha todos os campos obrigatórios.")
            return
        }

        // Runs on the IO dispatcher because getFromLocationName performs a blocking network
        // request.
        viewModelScope.launch(Dispatchers.IO) {
            _saveState.value = SaveAddressState.Loading
            try {
                // A new geocoder is built on each save and pointed at the service set in
                // ServerConfig.
                val geocoder = GeocoderNominatim("Cardapio Demo Android App").apply {
                    setService(ServerConfig.GEOCODER_URL)
                }

                // 2. Tenta encontrar o endereço exato online
                val exactQuery = "${endereco.logradouro}, ${endereco.numero}, ${endereco.bairro}, ${endereco.cidade}, ${endereco.uf}, Brazil"
                // Asks for at most one match; only whether any match exists is used, not its
                // coordinates.
                val exactResults = geocoder.getFromLocationName(exactQuery, 1)

                if (exactResults!!.isNotEmpty()) {
                    // Endereço exato encontrado, salva diretamente sem abrir o diálogo
                    withContext(Dispatchers.Main) {
                        saveAddressToRepository(endereco)
                    }
                    // Skips the fallback search once the exact address has been handed to the
                    // repository.
                    return@launch
                }

                // 3. Se não encontrar, tenta sugestões (sem número)
                val suggestionsQuery = "${endereco.logradouro}, ${endereco.bairro}, ${endereco.cidade}, Brazil"
                // The second query leaves out the number and the UF and allows up to five matches.
                val suggestionResults = geocoder.getFromLocationName(suggestionsQuery, 5)

                if (suggestionResults!!.isNotEmpty()) {
                    // Matches without a street name are dropped, so this state can carry an empty
                    // list when no match has a thoroughfare.
                    val parsedSuggestions = suggestionResults.mapNotNull { parseAddressToSuggestion(it!!, endereco.numero, endereco.uf) }
                    _saveState.value = SaveAddressState.SuggestionsFound(parsedSuggestions)
                } else {
                    _saveState.value = SaveAddressState.Error("Endereço não encontrado. Por favor, verifique os dados e tente novamente.")
                }

            } catch (e: Exception) {
                // Any exception thrown in the block, whether from the network call or from the
                // non-null assertions, ends in this generic message.
                _saveState.value = SaveAddressState.Error("Falha na comunicação ao validar endereço. Verifique sua conexão.")
            }
        }
    }

    // Retorna null caso a rua não exista.
    private fun parseAddressToSuggestion(address: Address, originalNumber: String, originalUf: String): SuggestedAddress? {
        // A missing thoroughfare returns null, and mapNotNull in the caller then drops that match.
        val streetName = address.thoroughfare ?: return null

        // A missing neighborhood or postal code becomes an empty string, and the city falls back
        // from locality to subAdminArea to an empty string.
        val bairro = address.subLocality ?: ""
        val cidade = address.locality ?: address.subAdminArea ?: ""
        // The geocoder gives the state's full name (adminArea); the address keeps the form's two-letter UF.
        val estado = originalUf
        val cepFormatado = address.postalCode ?: ""

        // With the typed number kept, this gives for example "Rua A, 10 - Centro, Cidade - PE".
        val formattedAddress = "${streetName}, $originalNumber - $bairro, $cidade - $estado"
        return SuggestedAddress(
            displayAddress = formattedAddress,
            street = streetName,
            number = originalNumber,
            neighborhood = bairro,
            city = cidade,
            state = estado,
            postalCode = cepFormatado
        )
    }

    /**
     * Overwrites the form with every field of the chosen suggestion, including an empty postal
     * code, and then saves it.
     */
    fun onAddressSuggestionSelected(suggestion: SuggestedAddress) {
        // Atualiza a UI para refletir a escolha
        _uiState.update { it.copy(
            cep = suggestion.postalCode,
            logradouro = suggestion.street,
            numero = suggestion.number,
            bairro = suggestion.neighborhood,
            cidade = suggestion.city,
            uf = suggestion.state
        ) }

        // Salva o endereço escolhido no repositório
        val endereco = Endereco(
            0,
            logradouro = suggestion.street,
            numero = suggestion.number,
            complemento = "", // Complemento fica vazio
            bairro = suggestion.neighborhood,
            cidade = suggestion.city,
            uf = suggestion.state,
            cep = suggestion.postalCode.filter { it.isDigit() },
            0
        )
        saveAddressToRepository(endereco)
    }

    /**
     * Closing the dialog without a choice returns the save state to Idle, so the dialog is not
     * shown again.
     */
    fun onSuggestionDialogDismissed() {
        _saveState.value = SaveAddressState.Idle
    }

    // Essa função privada será chamada após validação ou seleção de endereço
    private fun saveAddressToRepository(endereco: Endereco) {
        // Each repository emission is mapped onto the save state; the collection is tied to
        // viewModelScope and stops when the ViewModel is cleared.
        deliveryRepository.addEndereco(endereco)
            .onEach { result ->
                _saveState.value = when (result) {
                    is Resource.Loading -> SaveAddressState.Loading
                    is Resource.Success -> SaveAddressState.Success
                    is Resource.Error -> SaveAddressState.Error(result.message ?: "Erro desconhecido ao salvar.")
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * "12345-678" gives 8 digits and goes ahead, while "1234-567" gives 7 and sets an error
     * without calling the repository.
     */
    fun buscarCep(cep: String) {
        val cepLimpo = cep.filter { it.isDigit() }
        if (cepLimpo.length != 8) {
            _cepLookupState.value = CepLookupState.Error("CEP deve ter 8 dígitos.")
            return
        }

        // Loading, Success and Error emissions are each mirrored into cepLookupState, and a
        // Success passes the returned data on to the UI.
        deliveryRepository.buscarEnderecoPorCep(cepLimpo)
            .onEach { result ->
                _cepLookupState.value = when (result) {
                    is Resource.Loading -> CepLookupState.Loading
                    is Resource.Success -> CepLookupState.Success(result.data!!)
                    is Resource.Error -> CepLookupState.Error(result.message ?: "Erro ao buscar CEP.")
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Lets the UI go back to Idle after it has handled a lookup result, so the same result is not
     * handled twice.
     */
    fun resetCepState() {
        _cepLookupState.value = CepLookupState.Idle
    }

    /**
     * Used by the UI after it has handled Success or Error, so the same result is not acted on
     * again.
     */
    fun resetSaveState() {
        _saveState.value = SaveAddressState.Idle
    }
}
