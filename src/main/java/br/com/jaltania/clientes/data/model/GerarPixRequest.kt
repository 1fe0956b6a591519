package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Corpo da requisição enviado para gerar o pagamento PIX.
 */
data class GerarPixRequest(
    val action: String = "gerar_pagamento_mp",

    @SerializedName("id_pedido")
    val idPedido: Int,

    @SerializedName("transaction_amount")
    val valor: Double,

    val payer: PayerInfo
)
