package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Modelo de resposta recebido do backend após a geração do PIX.
 */
data class GerarPixResponse(
    @SerializedName("qr_code")
    val qrCode: String,

    @SerializedName("qr_code_base64")
    val qrCodeBase64: String,

    @SerializedName("id_mp")
    val idMp: Long
)
