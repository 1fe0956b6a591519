package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/** Endereço de entrega salvo */
data class Endereco(
    @SerializedName("id") val id: Int,
    @SerializedName("logradouro") val logradouro: String,
    @SerializedName("numero") val numero: String,
    @SerializedName("complemento") val complemento: String?,
    @SerializedName("bairro") val bairro: String,
    @SerializedName("cidade") val cidade: String,
    @SerializedName("uf") val uf: String,
    @SerializedName("cep") val cep: String,
    @SerializedName("is_default") val isDefault: Int
)
