/*
 * Defines the checkout contract for an order: loading its details, choosing a payment method,
 * generating a PIX charge, uploading a receipt and checking payment status, each returned as a
 * Flow of Resource that callers collect.
 */
package br.com.jaltania.clientes.data.repository

import android.net.Uri
import br.com.jaltania.clientes.data.model.CheckoutDetailsResponse
import br.com.jaltania.clientes.data.model.GerarPixRequest
import br.com.jaltania.clientes.data.model.GerarPixResponse
import br.com.jaltania.clientes.data.model.StatusPedidoResponse
import br.com.jaltania.clientes.util.Resource
import kotlinx.coroutines.flow.Flow

/**
 * Contrato de repositório para o fluxo de Checkout e Pagamento PIX.
 */
interface CheckoutRepository {
    fun getCheckoutDetails(pedidoId: Int): Flow<Resource<CheckoutDetailsResponse>>
    fun definirMetodoPagamento(pedidoId: Int, metodo: String): Flow<Resource<Unit>>
    /**
     * Takes no pedidoId; everything it needs comes through the request object.
     */
    fun gerarPix(request: GerarPixRequest): Flow<Resource<GerarPixResponse>>
    fun uploadComprovante(pedidoId: Int, fileUri: Uri): Flow<Resource<Unit>>
    fun checkPaymentStatus(pedidoId: Int): Flow<Resource<StatusPedidoResponse>>
}
