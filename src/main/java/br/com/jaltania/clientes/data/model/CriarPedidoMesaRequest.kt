package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

// ── Requests ─────────────────────────────────────────────────────────────────

data class CriarPedidoMesaRequest(
    @SerializedName("id_restaurante") val idRestaurante: Int,
    @SerializedName("id_mesa") val idMesa: Int,
    @SerializedName("nome_cliente_temp") val nomeClienteTemp: String,
    @SerializedName("itens") val itens: List<ItemPedidoRequest>
)
