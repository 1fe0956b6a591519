/*
 * Declares the operations a client uses at a mesa: validating QR data, identification, loading the
 * restaurant's cardápio, sending orders, asking for the bill, calling the waiter, polling messages
 * and leaving. Every call returns a Flow of Resource, so callers collect progress and outcome as
 * emitted values.
 */
package br.com.jaltania.clientes.data.repository

import br.com.jaltania.clientes.data.model.ContaMesaResponse
import br.com.jaltania.clientes.data.model.CriarPedidoMesaRequest
import br.com.jaltania.clientes.data.model.CriarPedidoResponse
import br.com.jaltania.clientes.data.model.IdentificacaoMesaResponse
import br.com.jaltania.clientes.data.model.MensagemMesa
import br.com.jaltania.clientes.data.model.RestauranteDetalheResponse
import br.com.jaltania.clientes.data.model.ValidacaoQrCodeResponse
import br.com.jaltania.clientes.util.Resource
import kotlinx.coroutines.flow.Flow

interface MesaRepository {
    fun validarQrCode(qrData: String): Flow<Resource<ValidacaoQrCodeResponse>>
    fun identificarCliente(restauranteId: Int, mesaId: Int, identificacao: String): Flow<Resource<IdentificacaoMesaResponse>>
    fun getCardapioMesa(restauranteId: Int): Flow<Resource<RestauranteDetalheResponse>>
    fun enviarPedidoMesa(request: CriarPedidoMesaRequest): Flow<Resource<CriarPedidoResponse>>
    fun pedirConta(restauranteId: Int, mesaId: Int): Flow<Resource<ContaMesaResponse>>
    fun chamarGarcom(restauranteId: Int, mesaId: Int): Flow<Resource<Unit>>
    fun verificarMensagens(restauranteId: Int, mesaId: Int): Flow<Resource<List<MensagemMesa>>>
    /**
     * Unlike the other mesa calls, this one takes only mesaId and no restauranteId.
     */
    fun sairDaMesa(mesaId: Int): Flow<Resource<Unit>>
}
