/*
 * Holds a detailed response parsed by Gson, each property tied to an explicit JSON key, with a
 * nested list of ItemDetalhe entries.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson skips Kotlin's null checks, so a key absent from the JSON leaves a Double at 0.0 and a
 * String or List null.
 */
data class PedidoDetalheResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("data_pedido") val dataPedido: String,
    @SerializedName("status") val status: String,
    @SerializedName("nome_restaurante") val nomeRestaurante: String,
    @SerializedName("itens") val itens: List<ItemDetalhe>,
    @SerializedName("subtotal_produtos") val subtotalProdutos: Double,
    @SerializedName("taxa_entrega") val taxaEntrega: Double,
    @SerializedName("desconto_cupom") val descontoCupom: Double,
    @SerializedName("desconto_fidelidade") val descontoFidelidade: Double,
    @SerializedName("valor_total") val valorTotal: Double,
    @SerializedName("endereco_entrega") val enderecoEntrega: String,
)
