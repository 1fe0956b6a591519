package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Resposta de ações que retornam um status booleano 'hasItems'.
 */
data class HasItemsResponse(
    @SerializedName("hasItems") val hasItems: Boolean
)
