/*
 * Wraps each table-session API call in a cold Flow of Resource states. Most methods emit Loading,
 * then exactly one Success or Error, chosen from the response's success flag, its data and its
 * error text. Each method builds its request (often a map of strings, with ids converted by
 * toString) and makes one network call inside the flow builder, so nothing is sent until a
 * collector subscribes, and every new collection sends the call again. Failures are handled three
 * ways: most methods turn any exception into a communication message, order sending handles HTTP
 * and IO failures separately, and message polling emits nothing.
 */
package br.com.jaltania.clientes.data.repository

import android.util.Log
import br.com.jaltania.clientes.data.api.JaltaNiaApiService
import br.com.jaltania.clientes.data.model.ContaMesaResponse
import br.com.jaltania.clientes.data.model.CriarPedidoMesaRequest
import br.com.jaltania.clientes.data.model.CriarPedidoResponse
import br.com.jaltania.clientes.data.model.IdentificacaoMesaResponse
import br.com.jaltania.clientes.data.model.MensagemMesa
import br.com.jaltania.clientes.data.model.RestauranteDetalheResponse
import br.com.jaltania.clientes.data.model.ValidacaoQrCodeResponse
import br.com.jaltania.clientes.util.HttpErrorParser
import br.com.jaltania.clientes.util.Resource
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

/**
 * Implementação concreta do [MesaRepository].
 *
 * Esta classe lida com as comunicações de rede específicas para a sessão de uma mesa.
 */
class MesaRepositoryImpl @Inject constructor(
    private val apiService: JaltaNiaApiService
) : MesaRepository {

    /**
     * A response with success true but null data is still an error. For example, success=true,
     * data=null, error=null yields GenericError("QR Code inválido.").
     */
    override fun validarQrCode(qrData: String): Flow<Resource<ValidacaoQrCodeResponse>> = flow {
        emit(Resource.Loading())
        // The whole try/catch is one expression passed to a single emit, so exactly one terminal
        // value follows Loading, whether the call succeeds, is rejected or throws.
        emit(try {
            val requestBody = mapOf("qr_data" to qrData)
            val response = apiService.validarQrCode(requestBody)
            
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Error.GenericError(response.error ?: "QR Code inválido.")
            }
        } catch (e: Exception) {
            Resource.Error.GenericError("Falha na comunicação: ${e.message}")
        })
    }

    override fun identificarCliente(
        restauranteId: Int,
        mesaId: Int,
        identificacao: String
    ): Flow<Resource<IdentificacaoMesaResponse>> = flow {
        emit(Resource.Loading())
        emit(try {
            // The ids are converted to strings because all values in this body map are strings, so
            // restauranteId 7 is sent as "7".
            val body = mapOf("id_restaurante" to restauranteId.toString(), "id_mesa" to mesaId.toString(), "identificacao" to identificacao)
            val response = apiService.identificarClienteMesa(body)
            
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Error.GenericError(response.error ?: "Falha na identificação.")
            }
        } catch (e: Exception) {
            Resource.Error.GenericError("Falha na comunicação: ${e.message}")
        })
    }

    /**
     * Follows the same pattern as QR validation, but passes the restaurant id directly to the
     * service instead of building a body.
     */
    override fun getCardapioMesa(restauranteId: Int): Flow<Resource<RestauranteDetalheResponse>> = flow {
        emit(Resource.Loading())
        emit(try {
            val response = apiService.getCardapioRestaurantePorId(restauranteId)
            
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Error.GenericError(response.error ?: "Não foi possível carregar o cardápio.")
            }
        } catch (e: Exception) {
            Resource.Error.GenericError("Falha na comunicação: ${e.message}")
        })
    }

    /**
     * Unlike the other methods, emits inside the try and catches only HttpException and
     * IOException, so any other exception reaches the collector instead of becoming an Error
     * state.
     */
    override fun enviarPedidoMesa(request: CriarPedidoMesaRequest): Flow<Resource<CriarPedidoResponse>> = flow {
        emit(Resource.Loading())
        try {
            val response = apiService.criarPedidoMesa(request)

            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível enviar o pedido."))
            }
        } catch (e: HttpException) {
            // The user-facing text comes from HttpErrorParser, built from the HTTP exception,
            // rather than from the response body's error field.
            emit(Resource.Error.GenericError(HttpErrorParser.parse(e)))
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet. Verifique sua rede."))
        }
    }

    /**
     * Emits at most one value and completes. A collector cannot tell an empty poll from a failed
     * one, because neither case emits anything.
     */
    override fun verificarMensagens(restauranteId: Int, mesaId: Int): Flow<Resource<List<MensagemMesa>>> = flow {
        // Sem Loading: só emite quando há mensagens; falhas ficam apenas no log.
        try {
            val response = apiService.verificarMensagensMesa(restauranteId, mesaId)
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                Log.w("MesaRepository", "Falha ao verificar mensagens: ${response.error}")
            }
        } catch (e: Exception) {
            Log.e("MesaRepository", "Exceção ao verificar mensagens", e)
        }
    }

    /**
     * Success depends only on response.success and ignores any data, so the result is Unit.
     */
    override fun chamarGarcom(restauranteId: Int, mesaId: Int): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        emit(try {
            // The fixed tipo value marks this as a waiter call on the shared table-call endpoint.
            val body = mapOf("id_restaurante" to restauranteId.toString(), "id_mesa" to mesaId.toString(), "tipo" to "chamar_garcom")
            val response = apiService.registrarChamadaMesa(body)
            
            if (response.success) {
                Resource.Success(Unit)
            } else {
                Resource.Error.GenericError(response.error ?: "Erro ao chamar garçom.")
            }
        } catch (e: Exception) {
            Resource.Error.GenericError("Falha na comunicação: ${e.message}")
        })
    }

    /**
     * Sends the restaurant and table ids as call parameters rather than as a map body. Success
     * still requires non-null bill data.
     */
    override fun pedirConta(restauranteId: Int, mesaId: Int): Flow<Resource<ContaMesaResponse>> = flow {
        emit(Resource.Loading())
        emit(try {
            val response = apiService.getContaMesa(restauranteId, mesaId)
            
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Error.GenericError(response.error ?: "Não foi possível buscar a conta.")
            }
        } catch (e: Exception) {
            Resource.Error.GenericError("Falha na comunicação: ${e.message}")
        })
    }

    /**
     * Only the table id is sent, with no restaurant id. As with the waiter call, success depends
     * only on the success flag.
     */
    override fun sairDaMesa(mesaId: Int): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        emit(try {
            val body = mapOf("id_mesa" to mesaId.toString())
            val response = apiService.sairDaMesa(body)
            
            if (response.success) {
                Resource.Success(Unit)
            } else {
                Resource.Error.GenericError(response.error ?: "Erro ao tentar sair da mesa.")
            }
        } catch (e: Exception) {
            Resource.Error.GenericError("Falha na comunicação: ${e.message}")
        })
    }
}
