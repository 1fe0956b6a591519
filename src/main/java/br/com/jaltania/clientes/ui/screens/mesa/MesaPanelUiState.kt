/*
 * Holds one immutable snapshot of the table panel screen: loading and error flags, the bill dialog
 * and its data, a snackbar text, attendant messages, and a remotely ended session.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import br.com.jaltania.clientes.data.model.ContaMesaResponse
import br.com.jaltania.clientes.data.model.MensagemMesa

data class MesaPanelUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val showContaDialog: Boolean = false,
    val conta: ContaMesaResponse? = null,
    val snackbarMessage: String? = null,
    val mensagensDoAtendente: List<MensagemMesa> = emptyList(),
    val sessionEndedRemotely: Boolean = false
)
