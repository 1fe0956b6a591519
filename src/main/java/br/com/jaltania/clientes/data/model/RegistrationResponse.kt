/*
 * Gson model of a registration response carrying an id, an email and the email_confirmado flag.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class RegistrationResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("email") val email: String,
    @SerializedName("email_confirmado") val emailConfirmado: Boolean
)
