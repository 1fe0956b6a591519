/*
 * Holds an order's status and type plus optional delivery details, mapped by Gson from snake_case
 * JSON keys onto camelCase properties.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only the two order fields are non-nullable; metodoPagamento reads the key
 * metodo_pagamento_escolhido, so renaming it must keep that annotation.
 */
data class StatusPedidoResponse(
    @SerializedName("status_pedido") val statusPedido: String,
    @SerializedName("tipo_pedido") val tipoPedido: String,
    @SerializedName("status_entrega") val statusEntrega: String?,
    @SerializedName("codigo_confirmacao") val codigoConfirmacao: String?,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("timestamp_captura") val timestampCaptura: String?,
    @SerializedName("metodo_pagamento_escolhido") val metodoPagamento: String?
)
