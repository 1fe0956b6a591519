/*
 * Generic envelope wrapping a payload of type T, plus a success flag and optional error.
 */
package br.com.jaltania.clientes.data.model

data class ApiResponse<T>(
    val success: Boolean,
    val data: T,
    val error: String?
)
