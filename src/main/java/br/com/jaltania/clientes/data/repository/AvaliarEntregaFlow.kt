/*
 * Sends a delivery rating to the API as a cold flow that emits Loading and then a Success or error
 * result. HTTP 401 maps to UnauthorizedError, and other HTTP codes and IO failures map to generic
 * messages. Any other exception is not caught and reaches the collector.
 */
package br.com.jaltania.clientes.data.repository

import br.com.jaltania.clientes.util.Resource
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

internal fun DeliveryRepositoryImpl.avaliarEntregaFlow(
    pedidoId: Int,
    nota: Int,
    comentario: String
): Flow<Resource<Unit>> = flow {
    emit(Resource.Loading())
    try {
        // Numeric fields are sent as strings, so pedidoId 42 and nota 5 become "42" and "5".
        val body = mapOf(
            "id_pedido" to pedidoId.toString(),
            "nota" to nota.toString(),
            "comentario" to comentario
        )
        val response = apiService.avaliarEntrega(body)
        if (response.success) {
            emit(Resource.Success(Unit))
        } else {
            // A failed response with a null error falls back to a fixed message.
            emit(Resource.Error.GenericError(response.error ?: "Não foi possível enviar a avaliação."))
        }
    } catch (e: HttpException) {
        if (e.code() == 401) emit(Resource.Error.UnauthorizedError())
        else emit(Resource.Error.GenericError("Erro no servidor (${e.code()})"))
    } catch (e: IOException) {
        emit(Resource.Error.GenericError("Sem conexão com a internet."))
    }
}
