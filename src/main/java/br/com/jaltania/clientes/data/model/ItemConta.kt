package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Modelo para item da conta
 */
data class ItemConta(
    @SerializedName("nome_produto")
    val nomeProduto: String,
    
    @SerializedName("quantidade")
    val quantidade: Int,
    
    @SerializedName("subtotal")
    val subtotal: Double
)
