/*
 * Result of validating a QR code: the restaurant id, table id and table name.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class ValidacaoQrCodeResponse(
    @SerializedName("id_restaurante") val idRestaurante: Int,
    @SerializedName("id_mesa") val idMesa: Int,
    @SerializedName("nome_mesa") val nomeMesa: String
)
