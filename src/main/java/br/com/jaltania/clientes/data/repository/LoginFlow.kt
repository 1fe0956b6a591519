/*
 * Logs a user in as a cold flow that emits Loading and then either Success with the AuthResponse
 * or an error. A response counts as success only when success is true and data is non-null.
 * Otherwise the server's error text or a default message is used.
 */
package br.com.jaltania.clientes.data.repository

import br.com.jaltania.clientes.data.model.AuthResponse
import br.com.jaltania.clientes.util.HttpErrorParser
import br.com.jaltania.clientes.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

internal fun DeliveryRepositoryImpl.loginFlow(
    email: String,
    senha: String
): Flow<Resource<AuthResponse>> = flow {
    emit(Resource.Loading())
    try {
        val body = mapOf("email" to email, "senha" to senha)
        val response = apiService.login(body)
        if (response.success && response.data != null) {
            emit(Resource.Success(response.data))
        } else {
            emit(Resource.Error.GenericError(response.error ?: "E-mail ou senha inválidos."))
        }
    } catch (e: HttpException) {
        // The parsed message is both compared with the marker below and shown to the user, so the
        // marker must equal exactly what HttpErrorParser returns.
        val message = HttpErrorParser.parse(e)
        // The server reports an unconfirmed e-mail with this code and sends a new verification code
        if (message == "EMAIL_NAO_CONFIRMADO") {
            emit(
                Resource.Error.EmailNotVerifiedError(
                    "Um novo código de verificação foi enviado para o seu e-mail."
                )
            )
        } else {
            emit(Resource.Error.GenericError(message))
        }
    } catch (e: Exception) {
        emit(Resource.Error.GenericError("Falha na comunicação: ${e.message}"))
    }
}
