package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.PedidoDetalheResponse

/**
 * Estado da UI para a tela de detalhes do pedido.
 */
data class PedidoDetalheUiState(
    val isLoading: Boolean = true,
    val detalhes: PedidoDetalheResponse? = null,
    val error: String? = null,
)
