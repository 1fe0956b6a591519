/*
 * Holds the restaurant, table, table name and customer identification together.
 */
package br.com.jaltania.clientes.data.manager

data class MesaSession(
    val restauranteId: Int,
    val mesaId: Int,
    val nomeMesa: String,
    val identificacaoCliente: String
)
