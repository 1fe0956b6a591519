package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Modelo para detalhe de opcional no pedido
 */
data class OpcionalDetalhe(
    @SerializedName("nome_opcional")
    val nomeOpcional: String
)
