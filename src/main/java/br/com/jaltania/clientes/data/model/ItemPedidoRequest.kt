/*
 * Holds one product line of an order request, which Gson serializes under the snake_case keys
 * given in the annotations.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class ItemPedidoRequest(
    @SerializedName("produto_id")
    val produtoId: Int,
    @SerializedName("quantidade")
    val quantidade: Int,
    @SerializedName("observacoes")
    val observacoes: String?,
    @SerializedName("opcionais_ids")
    val opcionaisIds: List<Int>
)
