/*
 * Loads restaurants from DeliveryRepository and exposes them, filtered by the search text, as one
 * StateFlow of RestauranteListUiState. The unfiltered result of the last successful load is kept
 * apart in _originalRestaurantes, and each filter pass reads from it, so narrowing and then
 * widening a search never loses entries. Every repository emission and every search change ends in
 * a filter pass with the current searchText. Loading starts on construction, with collection tied
 * to viewModelScope.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.jaltania.clientes.data.manager.AuthManager
import br.com.jaltania.clientes.data.model.RestauranteListItem
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.util.Resource

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

@HiltViewModel
class RestauranteListViewModel @Inject constructor(
    private val deliveryRepository: DeliveryRepository,
    private val authManager: AuthManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(RestauranteListUiState())
    val uiState: StateFlow<RestauranteListUiState> = _uiState.asStateFlow()

    /**
     * Full list from the last Success; left as is on Loading and Error, so filtering keeps working
     * on the older data.
     */
    private val _originalRestaurantes = MutableStateFlow<List<RestauranteListItem>>(emptyList())
    val isUserLoggedIn: Flow<Boolean> = authManager.isLoggedIn

    init {
        fetchRestaurantes()
    }

    fun onSearchTextChanged(text: String) {
        _uiState.update { it.copy(searchText = text) }
        filterRestaurantes(text)
    }

    fun fetchRestaurantes() {
        deliveryRepository.getRestaurantes()
            .onEach { result ->
                _uiState.update { currentState ->
                    when (result) {
                        is Resource.Loading -> currentState.copy(isLoading = true)
                        is Resource.Success -> {
                            _originalRestaurantes.value = result.data ?: emptyList()
                            currentState.copy(isLoading = false, restaurantes = result.data ?: emptyList(), error = null)
                        }
                        is Resource.Error -> currentState.copy(isLoading = false, error = result.message)
                    }
                }
                // Replaces the unfiltered list just written with the filtered one; e.g. search
                // "piz" over ["Pizzaria Roma", "Sushi Bar"] leaves only Pizzaria Roma.
                filterRestaurantes(_uiState.value.searchText) // Apply filter on new data
            }.launchIn(viewModelScope)
    }

    private fun filterRestaurantes(text: String) {
        // Blank text, spaces included, shows everything; otherwise a case-insensitive substring
        // match on nomeFantasia.
        val list = if (text.isBlank()) {
            _originalRestaurantes.value
        } else {
            _originalRestaurantes.value.filter {
                it.nomeFantasia.contains(text, ignoreCase = true)
            }
        }
        _uiState.update { it.copy(restaurantes = list) }
    }
}
