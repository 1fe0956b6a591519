/*
 * Coupon check result giving the discount type, its amount and the coupon code.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class ValidarCupomResponse(
    @SerializedName("tipo") val tipo: String,
    @SerializedName("valor_desconto") val valorDesconto: Double,
    @SerializedName("codigo") val codigo: String
)
