package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.CheckoutDetailsResponse

// Checkout UI state
data class CheckoutUiState(
    val isLoading: Boolean = false,
    val details: CheckoutDetailsResponse? = null,
    val error: String? = null
)
