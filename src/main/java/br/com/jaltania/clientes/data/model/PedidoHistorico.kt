/*
 * Gson reads data_pedido, valor_total and nome_restaurante by explicit keys; id and status bind
 * under their property names.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class PedidoHistorico(
    val id: Int,
    @SerializedName("data_pedido") val dataPedido: String,
    @SerializedName("valor_total") val valorTotal: Double,
    val status: String,
    @SerializedName("nome_restaurante") val nomeRestaurante: String,
)
