/*
 * Registers the FCM token with the server as a cold Flow on DeliveryRepositoryImpl, so each
 * collection repeats the request. It emits Loading, then one Success or Error.
 */
package br.com.jaltania.clientes.data.repository

import br.com.jaltania.clientes.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

internal fun DeliveryRepositoryImpl.registrarDispositivoFlow(tokenFCM: String): Flow<Resource<Unit>> = flow {
    emit(Resource.Loading())
    try {
        val body = mapOf("token_fcm" to tokenFCM)
        val response = apiService.registrarDispositivo(body)
        // A reply that parses can still carry success=false, and a null error falls back to the
        // fixed message.
        if (response.success) {
            emit(Resource.Success(Unit))
        } else {
            emit(Resource.Error.GenericError(response.error ?: "Falha ao registrar dispositivo."))
        }
    } catch (e: HttpException) {
        // A 401 becomes UnauthorizedError so callers can handle it apart from other HTTP codes.
        if (e.code() == 401) {
            emit(Resource.Error.UnauthorizedError())
        } else {
            emit(Resource.Error.GenericError("Erro no servidor (${e.code()})."))
        }
    } catch (e: Exception) {
        emit(Resource.Error.GenericError(e.message ?: "Erro desconhecido"))
    }
}
