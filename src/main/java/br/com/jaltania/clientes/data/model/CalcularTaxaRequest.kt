/*
 * Request body pairing a restaurant id with an address id, serialized under snake_case keys.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class CalcularTaxaRequest(
    @SerializedName("id_restaurante")
    val idRestaurante: Int,
    @SerializedName("id_endereco")
    val idEndereco: Int
)
