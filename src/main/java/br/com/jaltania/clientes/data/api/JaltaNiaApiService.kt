/*
 * Retrofit interface for every call to the app's own backend. NetworkModule creates it on the
 * shared OkHttpClient, so each request passes through AuthInterceptor and the session cookie jar.
 * All methods are suspend: callers run them in a coroutine, and a non-2xx reply or a network
 * failure arrives as a thrown exception, not as a return value. Replies come wrapped in
 * ApiResponse<T>, except for gerarPixAutomatico. Gson writes Map<String, String> bodies as flat
 * JSON objects whose field names are the map keys.
 */
package br.com.jaltania.clientes.data.api

import br.com.jaltania.clientes.data.model.ApiResponse
import br.com.jaltania.clientes.data.model.AuthResponse
import br.com.jaltania.clientes.data.model.CalcularTaxaRequest
import br.com.jaltania.clientes.data.model.CalcularTaxaResponse
import br.com.jaltania.clientes.data.model.CheckoutDetailsResponse
import br.com.jaltania.clientes.data.model.ContaMesaResponse
import br.com.jaltania.clientes.data.model.CriarPedidoDeliveryRequest
import br.com.jaltania.clientes.data.model.CriarPedidoMesaRequest
import br.com.jaltania.clientes.data.model.CriarPedidoResponse
import br.com.jaltania.clientes.data.model.Endereco
import br.com.jaltania.clientes.data.model.GerarPixApiResponse
import br.com.jaltania.clientes.data.model.GerarPixRequest
import br.com.jaltania.clientes.data.model.HasItemsResponse
import br.com.jaltania.clientes.data.model.IdentificacaoMesaResponse
import br.com.jaltania.clientes.data.model.InitialStatusResponse
import br.com.jaltania.clientes.data.model.MensagemMesa
import br.com.jaltania.clientes.data.model.PainelDadosResponse
import br.com.jaltania.clientes.data.model.PedidoDetalheResponse
import br.com.jaltania.clientes.data.model.PedidoHistorico
import br.com.jaltania.clientes.data.model.RegistrationResponse
import br.com.jaltania.clientes.data.model.RestauranteDetalheResponse
import br.com.jaltania.clientes.data.model.RestauranteListItem
import br.com.jaltania.clientes.data.model.StatusPedidoResponse
import br.com.jaltania.clientes.data.model.ValidacaoQrCodeResponse
import br.com.jaltania.clientes.data.model.ValidarCupomRequest
import br.com.jaltania.clientes.data.model.ValidarCupomResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * API do JaltaNia, relativa a ServerConfig.API_BASE_URL. Respostas sem dados usam ApiResponse<Any?>:
 * só o campo success é lido.
 */
interface JaltaNiaApiService {

    // Autenticação e cliente
    @POST("auth/login")
    suspend fun login(@Body body: Map<String, String>): ApiResponse<AuthResponse>

    @POST("auth/registrar")
    suspend fun registrar(@Body body: Map<String, String>): ApiResponse<RegistrationResponse>

    @POST("auth/verificar-email")
    suspend fun verificarCodigoEmail(@Body body: Map<String, String>): ApiResponse<Any?>

    @GET("cliente/status-inicial")
    suspend fun getInitialStatus(): ApiResponse<InitialStatusResponse>

    @GET("cliente/carrinho/tem-itens")
    suspend fun getHasItemsInCart(): ApiResponse<HasItemsResponse>

    @POST("cliente/dispositivos")
    suspend fun registrarDispositivo(@Body body: Map<String, String>): ApiResponse<Any?>

    @GET("cliente/painel")
    suspend fun getPainelDados(): ApiResponse<PainelDadosResponse>

    @GET("cliente/enderecos")
    suspend fun getEnderecos(): ApiResponse<List<Endereco>>

    @POST("cliente/enderecos")
    suspend fun addEndereco(@Body endereco: Endereco): ApiResponse<Endereco>

    @GET("enderecos/sugestoes")
    suspend fun getAddressSuggestions(
        @Query("q") query: String,
        @Query("cidade") city: String,
        @Query("uf") state: String
    ): ApiResponse<List<AddressSuggestion>>

    // Restaurantes e cardápio
    @GET("restaurantes")
    suspend fun getRestaurantesDelivery(): ApiResponse<List<RestauranteListItem>>

    /**
     * Returns the same RestauranteDetalheResponse as the id route below, but takes the text slug,
     * which is the form the MenuDelivery route carries.
     */
    @GET("restaurantes/{slug}/cardapio")
    suspend fun getCardapioRestaurantePorSlug(@Path("slug") slug: String): ApiResponse<RestauranteDetalheResponse>

    @GET("restaurantes/id/{id}/cardapio")
    suspend fun getCardapioRestaurantePorId(@Path("id") restauranteId: Int): ApiResponse<RestauranteDetalheResponse>

    // Pedidos delivery
    @POST("pedidos/delivery")
    suspend fun criarPedidoDelivery(@Body request: CriarPedidoDeliveryRequest): ApiResponse<CriarPedidoResponse>

    @POST("pedidos/taxa-entrega")
    suspend fun calcularTaxaEntrega(@Body request: CalcularTaxaRequest): ApiResponse<CalcularTaxaResponse>

    @POST("pedidos/cupom")
    suspend fun validarCupom(@Body request: ValidarCupomRequest): ApiResponse<ValidarCupomResponse>

    @GET("pedidos")
    suspend fun getHistoricoPedidos(): ApiResponse<List<PedidoHistorico>>

    /**
     * The {id} placeholder is filled from pedidoId: 42 gives pedidos/42 here and pedidos/42/status
     * in the call below.
     */
    @GET("pedidos/{id}")
    suspend fun getPedidoDetalhes(@Path("id") pedidoId: Int): ApiResponse<PedidoDetalheResponse>

    @GET("pedidos/{id}/status")
    suspend fun getStatusPedido(@Path("id") pedidoId: Int): ApiResponse<StatusPedidoResponse>

    /**
     * The only map body that allows null values. With the default Gson set up in NetworkModule, a
     * null entry is left out of the JSON rather than sent as null.
     */
    @POST("pedidos/avaliacao")
    suspend fun avaliarEntrega(@Body body: Map<String, String?>): ApiResponse<Any?>

    // Checkout e pagamento
    @GET("pedidos/{id}/checkout")
    suspend fun getCheckoutDetails(@Path("id") pedidoId: Int): ApiResponse<CheckoutDetailsResponse>

    @POST("checkout/metodo-pagamento")
    suspend fun definirMetodoPagamento(@Body body: Map<String, String>): ApiResponse<Any?>

    /**
     * Not wrapped in ApiResponse: the top-level JSON is read straight into GerarPixApiResponse.
     */
    @POST("checkout/pix")
    suspend fun gerarPixAutomatico(@Body request: GerarPixRequest): GerarPixApiResponse

    @Multipart
    @POST("checkout/comprovante")
    suspend fun uploadComprovante(
        @Part("id_pedido") pedidoId: RequestBody,
        @Part comprovante: MultipartBody.Part
    ): ApiResponse<Any?>

    // Mesa
    @POST("mesa/validar-qrcode")
    suspend fun validarQrCode(@Body body: Map<String, String>): ApiResponse<ValidacaoQrCodeResponse>

    @POST("mesa/identificar")
    suspend fun identificarClienteMesa(@Body body: Map<String, String>): ApiResponse<IdentificacaoMesaResponse>

    @POST("mesa/pedidos")
    suspend fun criarPedidoMesa(@Body request: CriarPedidoMesaRequest): ApiResponse<CriarPedidoResponse>

    /**
     * Path values are matched by name, so restauranteId 3 and mesaId 7 give mesa/3/7/mensagens;
     * getContaMesa below builds mesa/3/7/conta the same way.
     */
    @GET("mesa/{restauranteId}/{mesaId}/mensagens")
    suspend fun verificarMensagensMesa(
        @Path("restauranteId") restauranteId: Int,
        @Path("mesaId") mesaId: Int
    ): ApiResponse<List<MensagemMesa>>

    @POST("mesa/chamadas")
    suspend fun registrarChamadaMesa(@Body body: Map<String, String>): ApiResponse<Any?>

    @GET("mesa/{restauranteId}/{mesaId}/conta")
    suspend fun getContaMesa(
        @Path("restauranteId") restauranteId: Int,
        @Path("mesaId") mesaId: Int
    ): ApiResponse<ContaMesaResponse>

    @POST("mesa/sair")
    suspend fun sairDaMesa(@Body body: Map<String, String>): ApiResponse<Any?>
}
