package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Modelo completo para item com opcionais
 */
data class ItemDetalhe(
    @SerializedName("nome_produto")
    val nomeProduto: String,
    
    @SerializedName("quantidade")
    val quantidade: Int,
    
    @SerializedName("subtotal")
    val subtotal: Double,
    
    @SerializedName("opcionais")
    val opcionais: List<OpcionalDetalhe>
)
