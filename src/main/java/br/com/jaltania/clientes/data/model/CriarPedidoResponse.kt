package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/** Retorno do backend ao criar um pedido */
data class CriarPedidoResponse(
    @SerializedName("id_pedido") val idPedido: Int,
    @SerializedName("message") val message: String
)
