/*
 * Holds one payment method; only qrCodeUrl reads a differently named JSON key, qrcode_url.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class MetodoPagamento(
    val key: String,
    val label: String,
    val chave: String?,
    @SerializedName("qrcode_url")
    val qrCodeUrl: String?
)
