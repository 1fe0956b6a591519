package br.com.jaltania.clientes.data.api

import com.google.gson.annotations.SerializedName

/**
 * Sugestão de logradouro; bairro e texto de exibição podem faltar.
 */
data class AddressSuggestion(
    @SerializedName("street") val street: String,
    @SerializedName("neighborhood") val neighborhood: String?,
    @SerializedName("displayText") val displayText: String?
)
