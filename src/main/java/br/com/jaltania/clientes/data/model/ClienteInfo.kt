/*
 * Customer name, email and CPF nested under "cliente" in the checkout details; Gson matches JSON
 * keys to these property names.
 */
package br.com.jaltania.clientes.data.model

data class ClienteInfo(
    val nome: String,
    val email: String,
    val cpf: String
)
