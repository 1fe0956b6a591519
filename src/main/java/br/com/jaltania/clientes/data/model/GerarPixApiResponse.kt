/*
 * Gson-mapped result of a PIX generation call: a success flag, plus an optional error, message, QR
 * data and id.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field except success is nullable, so JSON keys that are absent are left null.
 */
data class GerarPixApiResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("qr_code") val qrCode: String?,
    @SerializedName("qr_code_base64") val qrCodeBase64: String?,
    @SerializedName("id_mp") val idMp: Long?
)
