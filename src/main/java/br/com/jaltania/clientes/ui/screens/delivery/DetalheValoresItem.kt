package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import br.com.jaltania.clientes.data.model.PedidoDetalheResponse

/**
 * # Composable para exibir os valores envolvidos em formato de resumo
 *
 * @param detalhes Objeto [PedidoDetalheResponse] preenchido com a resposta do servidor
 */
@Composable
fun LazyItemScope.DetalheValoresItem(detalhes: PedidoDetalheResponse) = ValoresSection(detalhes)
