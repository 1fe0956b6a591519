/*
 * Registers a new customer account as a cold flow that emits Loading and then either the
 * RegistrationResponse or an error. Success needs both success true and non-null data. HTTP errors
 * are reduced to a message by HttpErrorParser, and there is no special code handling as in login.
 */
package br.com.jaltania.clientes.data.repository

import br.com.jaltania.clientes.data.model.RegistrationResponse
import br.com.jaltania.clientes.util.HttpErrorParser
import br.com.jaltania.clientes.util.Resource
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

internal fun DeliveryRepositoryImpl.registrarFlow(
    nome: String,
    email: String,
    senha: String,
    cpf: String,
    telefone: String
): Flow<Resource<RegistrationResponse>> = flow {
    emit(Resource.Loading())
    try {
        // All five fields are sent as given, with no trimming or format checks on cpf or telefone
        // here.
        val body = mapOf(
            "nome" to nome,
            "email" to email,
            "senha" to senha,
            "cpf" to cpf,
            "telefone" to telefone
        )
        val response = apiService.registrar(body)
        if (response.success && response.data != null) {
            emit(Resource.Success(response.data))
        } else {
            emit(Resource.Error.GenericError(response.error ?: "Não foi possível realizar o cadastro."))
        }
    } catch (e: HttpException) {
        emit(Resource.Error.GenericError(HttpErrorParser.parse(e)))
    } catch (e: IOException) {
        // This catch must stay before the generic Exception catch, or connection failures would
        // get the raw exception message instead.
        emit(Resource.Error.GenericError("Falha na comunicação. Verifique sua conexão com a internet."))
    } catch (e: Exception) {
        // Any remaining exception is caught, so this flow emits an error instead of throwing to
        // the collector.
        emit(Resource.Error.GenericError("Falha na comunicação: ${e.message}"))
    }
}
