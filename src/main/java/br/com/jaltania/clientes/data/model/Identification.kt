package br.com.jaltania.clientes.data.model

/**
 * Contém os dados de identificação (tipo e número do documento).
 */
data class Identification(
    val type: String = "CPF",
    val number: String
)
