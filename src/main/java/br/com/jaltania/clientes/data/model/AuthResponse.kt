/*
 * Authentication result carrying the token, the user and an initial status, which may be null.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("authToken")
    val authToken: String,
    @SerializedName("user")
    val user: User,
    @SerializedName("initialStatus")
    val initialStatus: InitialStatusResponse?
)
