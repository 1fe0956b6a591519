package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Modelo para mensagem da mesa
 */
data class MensagemMesa(
    val id: Int,
    val mensagem: String,
    
    @SerializedName("data_chamada")
    val dataChamada: String
)
