package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import br.com.jaltania.clientes.data.model.PedidoDetalheResponse

/**
 * # Composable alvo para renderizar as informações de endereço do cliente
 *
 * @param detalhes Os dados retornados da API com todas as informações do pedido
 */
@Composable
@Suppress("USELESS_ELVIS")
fun LazyItemScope.DetalheEnderecoItem(detalhes: PedidoDetalheResponse) = EnderecoSection(detalhes.enderecoEntrega ?: "Retirada no Local")
