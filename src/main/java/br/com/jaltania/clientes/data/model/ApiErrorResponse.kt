/*
 * Gson-read error body holding a success flag and an optional error message.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class ApiErrorResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String?
)
