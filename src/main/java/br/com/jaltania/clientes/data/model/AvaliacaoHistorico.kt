/*
 * One past rating with its score, optional comment, order id, restaurant and courier names. The
 * date stays an unparsed string, and snake_case JSON keys map to camelCase properties.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class AvaliacaoHistorico(
    val nota: Int,
    val comentario: String?,
    @SerializedName("data_avaliacao")
    val dataAvaliacao: String,
    @SerializedName("id_pedido")
    val idPedido: Int,
    @SerializedName("nome_restaurante")
    val nomeRestaurante: String,
    @SerializedName("nome_entregador")
    val nomeEntregador: String
)
