/*
 * Describes one product decoded by Gson from snake_case JSON, with its price, optional photo URL
 * and nested GrupoOpcional list.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class Produto(
    @SerializedName("id") val id: Int,
    @SerializedName("nome") val nome: String,
    @SerializedName("descricao") val descricao: String,
    @SerializedName("preco") val preco: Double,
    @SerializedName("foto_url") val fotoUrl: String?,
    @SerializedName("grupos_opcionais") val gruposOpcionais: List<GrupoOpcional>
)
