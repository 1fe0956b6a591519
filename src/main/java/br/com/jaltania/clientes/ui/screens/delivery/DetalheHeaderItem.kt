package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import br.com.jaltania.clientes.data.model.PedidoDetalheResponse

/**
 * # Composable para o cabeçalho de detalhes do pedido
 *
 * @param detalhes O conteúdo [PedidoDetalheResponse] com o resumo do pedido
 */
@Composable
fun LazyItemScope.DetalheHeaderItem(detalhes: PedidoDetalheResponse) = HeaderSection(detalhes)
