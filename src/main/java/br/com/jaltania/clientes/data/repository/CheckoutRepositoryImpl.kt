/*
 * Wraps checkout API calls in cold flows that turn each server response into a Resource state, so
 * callers never see HTTP or network exceptions. Every method except checkPaymentStatus emits
 * Loading first, then exactly one Success or GenericError chosen from the response's success flag
 * and its required fields. Failures become fixed Portuguese messages, and some of them include the
 * HTTP status code. The application context is used only by the receipt upload, to read the chosen
 * file and work out its MIME type before the multipart request is built.
 */
package br.com.jaltania.clientes.data.repository

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import br.com.jaltania.clientes.data.api.JaltaNiaApiService
import br.com.jaltania.clientes.data.model.CheckoutDetailsResponse
import br.com.jaltania.clientes.data.model.GerarPixRequest
import br.com.jaltania.clientes.data.model.GerarPixResponse
import br.com.jaltania.clientes.data.model.StatusPedidoResponse
import br.com.jaltania.clientes.util.Resource
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.HttpException

/**
 * No state is kept between calls, and flow { } runs its block on each collection, so every
 * collector triggers its own request.
 */
class CheckoutRepositoryImpl @Inject constructor(
    private val apiService: JaltaNiaApiService,
    @ApplicationContext private val context: Context
) : CheckoutRepository {

    override fun getCheckoutDetails(pedidoId: Int): Flow<Resource<CheckoutDetailsResponse>> = flow {
        emit(Resource.Loading())
        try {
            val response = apiService.getCheckoutDetails(pedidoId)
            // A response with success true but null data still falls to the error branch, which
            // shows response.error or the default text.
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível carregar os detalhes do checkout."))
            }
        } catch (e: HttpException) {
            emit(Resource.Error.GenericError("Erro de conexão com o servidor."))
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet. Verifique sua rede."))
        }
    }

    override fun definirMetodoPagamento(pedidoId: Int, metodo: String): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        try {
            // The endpoint takes a string map that carries an action field, so the order id is
            // sent as text: order 7 becomes "7".
            val requestBody = mapOf(
                "action" to "definir_metodo",
                "id_pedido" to pedidoId.toString(),
                "metodo_pagamento" to metodo
            )

            val response = apiService.definirMetodoPagamento(requestBody)

            if (response.success) {
                emit(Resource.Success(Unit))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível definir o método de pagamento."))
            }
        } catch (e: HttpException) {
            emit(Resource.Error.GenericError("Erro de conexão com o servidor."))
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }

    override fun gerarPix(request: GerarPixRequest): Flow<Resource<GerarPixResponse>> = flow {
        emit(Resource.Loading())
        try {
            val response = apiService.gerarPixAutomatico(request)

            // All three PIX fields must be non-null together, so a success flag with a missing QR
            // code is still reported as an error.
            if (response.success && response.qrCode != null && response.qrCodeBase64 != null && response.idMp != null) {
                // The checks above smart-cast the fields, which lets a response with non-null
                // values be rebuilt from them.
                val successData = GerarPixResponse(
                    qrCode = response.qrCode,
                    qrCodeBase64 = response.qrCodeBase64,
                    idMp = response.idMp
                )
                emit(Resource.Success(successData))
            } else {
                // The error text is response.error if present, otherwise response.message,
                // otherwise the default.
                val errorMessage = response.error ?: response.message ?: "Não foi possível gerar o PIX."
                emit(Resource.Error.GenericError(errorMessage))
            }
        } catch (e: HttpException) {
            // The status code is kept in the message, so a 500 reply reads "Erro de conexão com o
            // servidor (500).".
            emit(Resource.Error.GenericError("Erro de conexão com o servidor (${e.code()})."))
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Falha na comunicação. Verifique sua conexão."))
        }
    }

    override fun checkPaymentStatus(pedidoId: Int): Flow<Resource<StatusPedidoResponse>> = flow {
        // No Loading state is emitted here, so a caller that checks repeatedly sees only each
        // result.
        try {
            val response = apiService.getStatusPedido(pedidoId)
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível verificar o status."))
            }
        } catch (e: HttpException) {
            emit(Resource.Error.GenericError("Erro de conexão ao verificar o status."))
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }

    override fun uploadComprovante(pedidoId: Int, fileUri: Uri): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        // The whole try expression yields one Resource that is emitted once, so each branch below
        // must evaluate to a Resource and not emit itself.
        emit(try {
            val pedidoIdPart = pedidoId.toString().toRequestBody("text/plain".toMediaTypeOrNull())

            // openInputStream can return null, and then the null fileBytes leads to the
            // read-failure error. Otherwise the whole file is loaded into memory.
            val inputStream = context.contentResolver.openInputStream(fileUri)
            val fileBytes = inputStream?.readBytes()
            inputStream?.close()

            if (fileBytes == null) {
                Resource.Error.GenericError("Não foi possível ler o arquivo selecionado.")
            } else {
                // Without a type from the resolver (a file URI, say), the URI's extension gives it.
                val mimeType = context.contentResolver.getType(fileUri)
                    ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUri.toString()))
                // When no MIME type is found, the part is sent without a content type.
                val requestFile = fileBytes.toRequestBody(mimeType?.toMediaTypeOrNull())
                val fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                // For order 42 and "image/jpeg" this gives "comprovante_pedido_42.jpg"; an unknown
                // type gives no extension.
                val fileName = "comprovante_pedido_$pedidoId" + (fileExtension?.let { ".$it" } ?: "")

                // The file goes in the form field "comprovante" under the built name, next to the
                // plain-text order id part.
                val comprovantePart = MultipartBody.Part.createFormData("comprovante", fileName, requestFile)

                val response = apiService.uploadComprovante(pedidoIdPart, comprovantePart)

                if (response.success) {
                    Resource.Success(Unit)
                } else {
                    Resource.Error.GenericError(response.error ?: "Falha no upload.")
                }
            }

        } catch (e: HttpException) {
            // Reading the error body consumes it, so it is read once and then parsed.
            val errorBody = e.response()?.errorBody()?.string()
            // A null body, text that is not JSON or a missing "message" key makes JSONObject
            // throw. The fallback then shows the code, e.g. "Erro de comunicação (413). Tente
            // novamente.".
            val errorMessage = try {
                JSONObject(errorBody).getString("message")
            } catch (exception: Exception) {
                "Erro de comunicação (${e.code()}). Tente novamente."
            }
            Resource.Error.GenericError(errorMessage)
        } catch (e: Exception) {
            Resource.Error.GenericError("Falha na comunicação: ${e.message}")
        })
    }
}
