/*
 * Table bill as parsed by Gson: the total and its item entries.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class ContaMesaResponse(
    @SerializedName("total") val total: Double,
    @SerializedName("itens") val itens: List<ItemConta>
)
