package br.com.jaltania.clientes.data.repository

import br.com.jaltania.clientes.data.api.AddressSuggestion
import br.com.jaltania.clientes.data.model.AuthResponse
import br.com.jaltania.clientes.data.model.CalcularTaxaRequest
import br.com.jaltania.clientes.data.model.CalcularTaxaResponse
import br.com.jaltania.clientes.data.model.CepResponse
import br.com.jaltania.clientes.data.model.CriarPedidoDeliveryRequest
import br.com.jaltania.clientes.data.model.CriarPedidoResponse
import br.com.jaltania.clientes.data.model.Endereco
import br.com.jaltania.clientes.data.model.HasItemsResponse
import br.com.jaltania.clientes.data.model.InitialStatusResponse
import br.com.jaltania.clientes.data.model.PainelDadosResponse
import br.com.jaltania.clientes.data.model.PedidoDetalheResponse
import br.com.jaltania.clientes.data.model.PedidoHistorico
import br.com.jaltania.clientes.data.model.RegistrationResponse
import br.com.jaltania.clientes.data.model.RestauranteDetalheResponse
import br.com.jaltania.clientes.data.model.RestauranteListItem
import br.com.jaltania.clientes.data.model.StatusPedidoResponse
import br.com.jaltania.clientes.data.model.ValidarCupomRequest
import br.com.jaltania.clientes.data.model.ValidarCupomResponse
import br.com.jaltania.clientes.util.Resource
import kotlinx.coroutines.flow.Flow

/**
 * Contrato de repositório para gerenciar dados de autenticação e delivery.
 */
interface DeliveryRepository {

    /**
     * Realiza o login do cliente.
     */
    fun login(email: String, senha: String): Flow<Resource<AuthResponse>>

    /**
     * Realiza o registro de um novo cliente.
     */
    fun registrar(
        nome: String,
        email: String,
        senha: String,
        cpf: String,
        telefone: String
    ): Flow<Resource<RegistrationResponse>>

    /**
     * Valida o código recebido por e-mail.
     */
    fun verificarCodigoEmail(email: String, codigo: String): Flow<Resource<Unit>>

    /**
     * Carrega a listagem de restaurantes.
     */
    fun getRestaurantes(): Flow<Resource<List<RestauranteListItem>>>

    /**
     * Carrega o cardápio de um restaurante específico.
     */
    fun getCardapioRestaurante(slug: String): Flow<Resource<RestauranteDetalheResponse>>

    /**
     * Carrega os dados do painel.
     */
    fun getPainelDados(): Flow<Resource<PainelDadosResponse>>

    /**
     * Registers this device with tokenFCM. Success carries no payload.
     */
    fun registrarDispositivo(tokenFCM: String): Flow<Resource<Unit>>
    /**
     * Uses the same response type and Int order id as CheckoutRepository.checkPaymentStatus.
     */
    fun getStatusPedido(pedidoId: Int): Flow<Resource<StatusPedidoResponse>>

    /**
     * Carrega a lista de endereços salvos pelo cliente.
     */
    fun getEnderecos(): Flow<Resource<List<Endereco>>>

    /**
     * Salva um novo endereço para o cliente.
     */
    fun addEndereco(endereco: Endereco): Flow<Resource<Endereco>>

    /**
     * Realiza consulta de endereço por CEP.
     */
    fun buscarEnderecoPorCep(cep: String): Flow<Resource<CepResponse>>

    /**
     * The fee is calculated in a call of its own, separate from creating the order.
     */
    fun calcularTaxaEntrega(request: CalcularTaxaRequest): Flow<Resource<CalcularTaxaResponse>>
    /**
     * Takes the full order request at once. The caller must have everything it needs before this
     * call.
     */
    fun criarPedidoDelivery(request: CriarPedidoDeliveryRequest): Flow<Resource<CriarPedidoResponse>>
    fun getHistoricoPedidos(): Flow<Resource<List<PedidoHistorico>>>
    /**
     * Returns the detail of one order, while getHistoricoPedidos returns the list.
     */
    fun getPedidoDetalhes(pedidoId: Int): Flow<Resource<PedidoDetalheResponse>>
    /**
     * Reports through HasItemsResponse whether the cart has items, without loading the cart.
     */
    fun getHasItemsInCart(): Flow<Resource<HasItemsResponse>>

    /**
     * Coupon validation is a separate call from order creation.
     */
    fun validarCupom(request: ValidarCupomRequest): Flow<Resource<ValidarCupomResponse>>
    /**
     * nota has no range enforced by this signature; comentario may be null.
     */
    fun avaliarEntrega(pedidoId: Int, nota: Int, comentario: String?): Flow<Resource<Unit>>
    /**
     * city and state narrow the free-text query. All three are required non-null strings.
     */
    fun getAddressSuggestions(query: String, city: String, state: String): Flow<Resource<List<AddressSuggestion>>>
    fun getInitialStatus(): Flow<Resource<InitialStatusResponse>>
}
