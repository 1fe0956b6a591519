/*
 * Fills a lazy list with one dismissible card per attendant message from the panel UI state, and
 * sends each dismissal to the ViewModel by message id.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State

/**
 * Lista as mensagens do atendente no painel, cada uma em um card que pode ser dispensado.
 */
internal class StatusPedidoMesaListContent(
    private val uiState: State<MesaPanelUiState>,
    private val viewModel: StatusPedidoMesaViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val mensagensDoAtendente = uiState.value.mensagensDoAtendente
        // Keying by id keeps each card tied to its message when others are dismissed; ids must be
        // unique, because Compose rejects duplicate keys.
        lazyColumn.items(items = mensagensDoAtendente, key = { item -> item.id }) { mensagemMesa ->
            MensagemAtendenteCard(
                mensagem = mensagemMesa.mensagem,
                onDispensar = { viewModel.onDismissMensagem(mensagemId = mensagemMesa.id) }
            )
        }
    }
}
