package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * Modelo para resposta inicial de status de mesa
 */
data class InitialStatusResponse(
    @SerializedName("hasActiveOrder")
    val hasActiveOrder: Boolean,
    
    @SerializedName("activeOrderId")
    val activeOrderId: Int?,
    
    @SerializedName("orderType")
    val orderType: String?
)
