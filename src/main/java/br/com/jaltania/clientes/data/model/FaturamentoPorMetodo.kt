/*
 * Holds a method label and its billing total, mapped from same-named JSON keys by Gson.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class FaturamentoPorMetodo(
    @SerializedName("metodo")
    val metodo: String,

    @SerializedName("faturamento")
    val faturamento: Double
)
