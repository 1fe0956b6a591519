/*
 * Gson model for one entry in a restaurant list, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only logoUrl is nullable; tempoEntregaMedio and statusAtual stay raw strings, while
 * classificacaoMedia decodes as a Float.
 */
data class RestauranteListItem(
    @SerializedName("id") val id: Int,
    @SerializedName("nome_fantasia") val nomeFantasia: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("logo_url") val logoUrl: String?,
    @SerializedName("tempo_entrega_medio") val tempoEntregaMedio: String,
    @SerializedName("status_atual") val statusAtual: String,
    @SerializedName("classificacao_media") val classificacaoMedia: Float
)
