package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

// Classe de dados para representar um grupo de opcionais
data class GrupoOpcional(
    @SerializedName("id")
    val id: Int,

    @SerializedName("nome")
    val nome: String,

    @SerializedName("tipo_selecao")
    val tipoSelecao: String,

    @SerializedName("obrigatorio")
    val obrigatorio: Int,

    @SerializedName("min_selecoes")
    val minSelecoes: Int,

    @SerializedName("max_selecoes")
    val maxSelecoes: Int,

    @SerializedName("itens")
    val itens: List<ItemOpcional>
)
