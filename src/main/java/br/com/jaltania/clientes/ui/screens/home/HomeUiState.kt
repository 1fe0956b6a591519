/*
 * Home screen state; isLoading starts true and is cleared only when no user is logged in.
 */
package br.com.jaltania.clientes.ui.screens.home

data class HomeUiState(
    val isLoading: Boolean = true
)
