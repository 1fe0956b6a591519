/*
 * Pairs a product name with its faturamento and lucro values, both decoded from JSON as doubles.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class ProdutoRentabilidade(
    @SerializedName("nome") val nome: String,
    @SerializedName("faturamento") val faturamento: Double,
    @SerializedName("lucro") val lucro: Double
)
