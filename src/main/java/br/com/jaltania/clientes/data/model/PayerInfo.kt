/*
 * Gson fills nome from first_name; email and identification bind under their own property names.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class PayerInfo(
    val email: String,
    @SerializedName("first_name") val nome: String,
    val identification: Identification,
)
