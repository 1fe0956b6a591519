/*
 * Sends an email and code for checking as a cold Flow that emits Loading, then one Success or
 * GenericError. Unlike the device registration flow, it gives 401 no special case. HttpErrorParser
 * turns HTTP failures into text, and network I/O failures get a connectivity message.
 */
package br.com.jaltania.clientes.data.repository

import br.com.jaltania.clientes.util.HttpErrorParser
import br.com.jaltania.clientes.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException
import java.io.IOException

internal fun DeliveryRepositoryImpl.verificarCodigoEmailFlow(email: String, codigo: String): Flow<Resource<Unit>> = flow {
    emit(Resource.Loading())
    try {
        val response = apiService.verificarCodigoEmail(mapOf("email" to email, "codigo" to codigo))
        if (response.success) {
            emit(Resource.Success(Unit))
        } else {
            emit(Resource.Error.GenericError(response.error ?: "Código de verificação inválido."))
        }
    } catch (e: HttpException) {
        emit(Resource.Error.GenericError(HttpErrorParser.parse(e)))
    } catch (e: IOException) {
         // This must come before the Exception catch, or I/O failures would get the generic
         // message instead of the connectivity hint.
         emit(Resource.Error.GenericError("Falha na comunicação. Verifique sua conexão com a internet."))
    } catch(e: Exception) {
         emit(Resource.Error.GenericError("Ocorreu um erro inesperado: ${e.message}"))
    }
}
