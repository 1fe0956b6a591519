/*
 * Turns a Retrofit HttpException into a message for the user, taken from the error field of the
 * body as Gson reads it into ApiErrorResponse.
 */
package br.com.jaltania.clientes.util

import br.com.jaltania.clientes.data.model.ApiErrorResponse
import com.google.gson.Gson
import retrofit2.HttpException

object HttpErrorParser {
    /**
     * Returns the server's error text from the body; a body that is missing, not JSON or without
     * error gives a text with the status code. The error body is consumed.
     */
    fun parse(e: HttpException): String {
        val error = try {
            // Reading the body and parsing it both happen inside the try, and any exception
            // becomes null. For example, a 502 with an HTML body yields "Erro no servidor (502)."
            Gson().fromJson(e.response()?.errorBody()?.string(), ApiErrorResponse::class.java)?.error
        } catch (ex: Exception) {
            null
        }
        return error ?: "Erro no servidor (${e.code()})."
    }
}
