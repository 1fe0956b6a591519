package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Resposta com o pedido, os dados do cliente e as opções de pagamento.
 */
data class CheckoutDetailsResponse(
    @SerializedName("pedido") val pedido: PedidoInfo,
    @SerializedName("cliente") val cliente: ClienteInfo,
    @SerializedName("opcoes_pagamento") val opcoesPagamento: List<MetodoPagamento>,
    @SerializedName("mp_public_key") val mpPublicKey: String?
)
