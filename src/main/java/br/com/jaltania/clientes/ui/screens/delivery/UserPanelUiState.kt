/*
 * User panel screen state: starts loading, with no panel data, an empty order history and no
 * error.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.PainelDadosResponse
import br.com.jaltania.clientes.data.model.PedidoHistorico

data class UserPanelUiState(
    val isLoading: Boolean = true,
    val painelDados: PainelDadosResponse? = null,
    val historicoPedidos: List<PedidoHistorico> = emptyList(),
    val error: String? = null
)
