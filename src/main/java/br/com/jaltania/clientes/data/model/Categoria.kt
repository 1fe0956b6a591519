/*
 * Category with id, name and products. toCategoriaCacheEntity caches it without the product list.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class Categoria(
    @SerializedName("id")
    val id: Int,
    @SerializedName("nome")
    val nome: String,
    @SerializedName("produtos")
    val produtos: List<Produto>
)
