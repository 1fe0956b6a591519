/*
 * Gson model of a restaurant detail: id, nomeFantasia, status kept as a raw string, and its
 * cardapio as Categoria entries.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class RestauranteDetalheResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("nome_fantasia") val nomeFantasia: String,
    @SerializedName("status_atual") val statusAtual: String,
    @SerializedName("cardapio") val cardapio: List<Categoria>
)
