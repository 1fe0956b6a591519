/*
 * Request body for creating a delivery order; Gson writes it with snake_case keys such as
 * id_restaurante and id_endereco.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * codigoCupom is nullable, so an order can be built without a coupon code.
 */
data class CriarPedidoDeliveryRequest(
    @SerializedName("id_restaurante") val idRestaurante: Int,
    @SerializedName("id_cliente") val idCliente: Int,
    @SerializedName("id_endereco") val idEndereco: Int,
    @SerializedName("itens") val itens: List<ItemPedidoRequest>,
    @SerializedName("codigo_cupom") val codigoCupom: String?
)
