/*
 * Holds the single taxa_entrega value from the JSON as a Double.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class CalcularTaxaResponse(
    @SerializedName("taxa_entrega")
    val taxaEntrega: Double
)
