/*
 * Request body for checking a coupon code against a restaurant and the cart's total value, sent as
 * snake_case keys.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class ValidarCupomRequest(
    @SerializedName("id_restaurante") val idRestaurante: Int,
    @SerializedName("codigo_cupom") val codigoCupom: String,
    @SerializedName("valor_carrinho") val valorCarrinho: Double
)
