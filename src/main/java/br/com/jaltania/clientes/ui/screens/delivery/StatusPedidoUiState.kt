/*
 * Holds the status screen's state: loading starts true, while order info, error and rating flags
 * start empty or false.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.StatusPedidoResponse

data class StatusPedidoUiState(
    val isLoading: Boolean = true,
    val statusInfo: StatusPedidoResponse? = null,
    val error: String? = null,
    val isSendingAvaliacao: Boolean = false,
    val avaliacaoSuccess: Boolean = false
)
