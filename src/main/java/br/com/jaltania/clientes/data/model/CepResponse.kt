/*
 * Address lookup result whose fields are all nullable. The JSON key localidade fills cidade.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * The erro field is nullable despite its false default, so callers should test it explicitly
 * against true.
 */
data class CepResponse(
    @SerializedName("cep") val cep: String?,
    @SerializedName("logradouro") val logradouro: String?,
    @SerializedName("complemento") val complemento: String?,
    @SerializedName("bairro") val bairro: String?,
    @SerializedName("localidade") val cidade: String?,
    @SerializedName("uf") val uf: String?,
    @SerializedName("erro") val erro: Boolean? = false
)
