/*
 * Holds a response parsed by Gson whose snake_case JSON keys map to camelCase properties, one of
 * them a nested list of AvaliacaoHistorico.
 */
package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

data class PainelDadosResponse(
    @SerializedName("total_pedidos") val totalPedidos: Int,
    @SerializedName("total_gasto") val totalGasto: Double,
    @SerializedName("pontos_saldo") val pontosSaldo: Int,
    @SerializedName("avaliacoes_recentes") val avaliacoesRecentes: List<AvaliacaoHistorico>,
)
