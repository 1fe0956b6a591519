/*
 * Holds three Gson-parsed values; annotating id with its own name changes no mapping but keeps
 * every key explicit.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class PedidoInfo(
    @SerializedName("id")               val id: Int,
    @SerializedName("valor_total")      val valorTotal: Double,
    @SerializedName("nome_restaurante") val nomeRestaurante: String,
)
