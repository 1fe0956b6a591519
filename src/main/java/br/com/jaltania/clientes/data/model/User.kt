/*
 * Carries a user's id, name and email.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Works with both Gson and kotlinx.serialization, since each annotated key equals its property
 * name.
 */
@Serializable
data class User(
    @SerializedName("id")
    val id: Int,
    @SerializedName("nome")
    val nome: String,
    @SerializedName("email")
    val email: String
)
