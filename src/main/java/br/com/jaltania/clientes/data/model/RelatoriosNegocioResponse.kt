/*
 * Bundles two report lists decoded by Gson: faturamento grouped by method and per-product
 * ProdutoRentabilidade entries.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class RelatoriosNegocioResponse(
    @SerializedName("faturamento_por_metodo") val faturamentoPorMetodo: List<FaturamentoPorMetodo>,
    @SerializedName("produtos_rentabilidade") val produtosRentabilidade: List<ProdutoRentabilidade>
)
