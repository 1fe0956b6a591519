package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Modelo para opcional de produto
 */
data class ItemOpcional(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("nome")
    val nome: String,
    
    @SerializedName("preco_adicional")
    val precoAdicional: Double,
    
    @SerializedName("ativo")
    val ativo: Int
)
