/*
 * Wraps calls to the delivery backend and to a postal-code lookup service in cold Flows of
 * Resource states, and keeps an offline copy of restaurant menus in the local database. Most
 * methods emit Loading and then one terminal Success or Error. Backend replies are envelopes whose
 * success flag and data are checked before the data is unwrapped. Thrown HttpException and
 * IOException are mapped to user-facing messages, with status 401 handled per call. Nothing runs
 * until a flow is collected, and each collection repeats the request; only getCardapioRestaurante
 * uses the DAO, writing the menu after a good reply and reading it back when the call fails.
 */
package br.com.jaltania.clientes.data.repository

import android.util.Log

import br.com.jaltania.clientes.data.api.AddressSuggestion
import br.com.jaltania.clientes.data.api.JaltaNiaApiService
import br.com.jaltania.clientes.data.api.ViaCepApiService
import br.com.jaltania.clientes.data.db.CardapioDao
import br.com.jaltania.clientes.data.db.RestauranteSlugMapEntity
import br.com.jaltania.clientes.data.mapper.toCategoriaCacheEntity
import br.com.jaltania.clientes.data.mapper.toProdutoCacheEntity
import br.com.jaltania.clientes.data.mapper.toRestauranteCacheEntity
import br.com.jaltania.clientes.data.model.AuthResponse
import br.com.jaltania.clientes.data.model.CalcularTaxaRequest
import br.com.jaltania.clientes.data.model.CalcularTaxaResponse
import br.com.jaltania.clientes.data.model.Categoria
import br.com.jaltania.clientes.data.model.CepResponse
import br.com.jaltania.clientes.data.model.CriarPedidoDeliveryRequest
import br.com.jaltania.clientes.data.model.CriarPedidoResponse
import br.com.jaltania.clientes.data.model.Endereco
import br.com.jaltania.clientes.data.model.HasItemsResponse
import br.com.jaltania.clientes.data.model.InitialStatusResponse
import br.com.jaltania.clientes.data.model.PainelDadosResponse
import br.com.jaltania.clientes.data.model.PedidoDetalheResponse
import br.com.jaltania.clientes.data.model.PedidoHistorico
import br.com.jaltania.clientes.data.model.Produto
import br.com.jaltania.clientes.data.model.RegistrationResponse
import br.com.jaltania.clientes.data.model.RestauranteDetalheResponse
import br.com.jaltania.clientes.data.model.RestauranteListItem
import br.com.jaltania.clientes.data.model.StatusPedidoResponse
import br.com.jaltania.clientes.data.model.ValidarCupomRequest
import br.com.jaltania.clientes.data.model.ValidarCupomResponse
import br.com.jaltania.clientes.util.HttpErrorParser
import br.com.jaltania.clientes.util.Resource

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.HttpException

/**
 * Stateless apart from its injected collaborators, so one instance can serve many concurrent
 * collections. apiService is internal, so other code in the same module can reach it directly;
 * viaCepApiService and dao are private.
 */
class DeliveryRepositoryImpl @Inject constructor(
    internal val apiService: JaltaNiaApiService,
    private val viaCepApiService: ViaCepApiService,
    private val dao: CardapioDao
) : DeliveryRepository {
    /**
     * A logged-out user is reported as Success carrying InitialStatusResponse(false, null, null),
     * not as an Error. Both a non-success envelope and an HTTP 401 lead there. Only HttpException
     * and IOException are caught, so any other exception type reaches the collector.
     */
    override fun getInitialStatus(): Flow<Resource<InitialStatusResponse>> = flow {
        emit(Resource.Loading())
        try {
            val response = apiService.getInitialStatus()
            // Verifica explicitamente se a resposta foi bem-sucedida e tem dados
            if (response.success && response.data != null) {
                // The null check on data lets it be passed on as non-null.
                emit(Resource.Success(response.data))
            } else {
                // Se a resposta não foi bem-sucedida mas não lançou erro HTTP, tratamos como não logado.
                emit(Resource.Success(InitialStatusResponse(false, null, null)))
            }
        } catch (e: HttpException) {
            // Only 401 is folded into the logged-out state; every other status becomes a
            // GenericError with a fixed text that does not include the code.
            if (e.code() == 401) {
                // Se for erro 401 (Não Autorizado), o usuário não está logado. Isso não é um erro fatal.
                emit(Resource.Success(InitialStatusResponse(false, null, null)))
            } else {
                // Para outros erros (500, 404, etc.), emitimos um erro real.
                emit(Resource.Error.GenericError("Erro de conexão ao verificar status."))
            }
        } catch (e: IOException) {
            // IOException covers transport failures such as no network or a timeout.
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }
    /**
     * Mirrors getInitialStatus: missing data or a 401 both yield Success(HasItemsResponse(false)),
     * so a caller can read "no items" without checking for an error. Other HTTP statuses and IO
     * failures become GenericError.
     */
    override fun getHasItemsInCart(): Flow<Resource<HasItemsResponse>> = flow {
        emit(Resource.Loading())
        try {
            val response = apiService.getHasItemsInCart()
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Success(HasItemsResponse(false)))
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                // Usuário não logado não tem carrinho, não é um erro
                emit(Resource.Success(HasItemsResponse(false)))
            } else {
                emit(Resource.Error.GenericError("Erro de conexão ao verificar itens."))
            }
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }
    /**
     * Looks up an address by postal code. The cep string is passed to the lookup service
     * unchanged, with no formatting or validation here. The whole try is one expression, so
     * exactly one terminal value is emitted after Loading.
     */
    override fun buscarEnderecoPorCep(cep: String): Flow<Resource<CepResponse>> = flow {
        emit(Resource.Loading())
        emit(try {
            val response = viaCepApiService.getEndereco(cep)
            // The lookup service signals an unknown postal code with an erro flag in a normal
            // reply, not with an HTTP error. The "== true" comparison handles a nullable flag, so
            // null counts as found.
            if (response.erro == true) {
                Resource.Error.GenericError("CEP não encontrado.")
            } else {
                Resource.Success(response)
            }
        } catch (e: HttpException) {
            // HttpException must be caught before the generic Exception branch. It is not an
            // IOException, so the order of the first two branches does not matter.
            Resource.Error.GenericError("Erro ao buscar CEP. Verifique a conexão.")
        } catch (e: IOException) {
            Resource.Error.GenericError("Sem conexão com a internet.")
        } catch (e: Exception) {
            Resource.Error.GenericError("Ocorreu um erro inesperado.")
        })
    }
    /**
     * Built for type-ahead use: there is no Loading emission, and every failure, thrown or
     * reported, collapses to Success(emptyList()). A collector therefore never sees an Error from
     * this flow.
     */
    override fun getAddressSuggestions(
        query: String,
        city: String,
        state: String
    ): Flow<Resource<List<AddressSuggestion>>> = flow {
        emit(try {
            val response = apiService.getAddressSuggestions(query, city, state)
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Success(emptyList()) // Retorna lista vazia em caso de erro controlado
            }
        } catch (e: Exception) {
            // Não precisa de um erro visível para o usuário aqui, apenas não mostra sugestões
            Resource.Success(emptyList())
        })
    }
    /**
     * Submits a delivery order. A non-success envelope shows the server's own error text if
     * present. A 401 becomes UnauthorizedError so callers can treat it as a session problem; other
     * HTTP errors take their message from HttpErrorParser.parse.
     */
    override fun criarPedidoDelivery(request: CriarPedidoDeliveryRequest): Flow<Resource<CriarPedidoResponse>> = flow {
        emit(Resource.Loading())
        emit(try {
            val response = apiService.criarPedidoDelivery(request)
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Error.GenericError(response.error ?: "Não foi possível criar o pedido.")
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                Resource.Error.UnauthorizedError()
            } else {
                Resource.Error.GenericError(HttpErrorParser.parse(e))
            }
        } catch (e: IOException) {
            Resource.Error.GenericError("Sem conexão com a internet. Verifique sua rede.")
        } catch (e: Exception) {
            // The last-resort branch puts the exception's message into the text, or "Erro
            // desconhecido" when the message is null.
            Resource.Error.GenericError("Erro ao processar pedido: ${e.message ?: "Erro desconhecido"}")
        })
    }

    /**
     * Loads the restaurant list with no cache fallback. An HTTP failure puts the status into the
     * text, for example a 503 gives "Erro de conexão com o servidor (503).". Only HttpException
     * and IOException are caught.
     */
    override fun getRestaurantes(): Flow<Resource<List<RestauranteListItem>>> = flow {
        emit(Resource.Loading())
        try {
            val response = apiService.getRestaurantesDelivery()
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível carregar os restaurantes."))
            }
        } catch (e: HttpException) {
            emit(Resource.Error.GenericError("Erro de conexão com o servidor (${e.code()})."))
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet. Verifique sua rede."))
        }
    }
    /**
     * Sends the credentials as a map body with the keys email and senha. A reply that is not
     * successful but not thrown uses the server's error text or a fixed fallback.
     */
    override fun login(email: String, senha: String): Flow<Resource<AuthResponse>> = flow {
        emit(Resource.Loading())
        emit(try {
            val response = apiService.login(mapOf("email" to email, "senha" to senha))
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Error.GenericError(response.error ?: "Erro desconhecido no login.")
            }
        } catch (e: HttpException) {
            // The parsed body message is used for classification and also as the text shown.
            val message = HttpErrorParser.parse(e)
            // The message test runs before the status test. So an unconfirmed-email reply is
            // classified by its body even when its status is 401, and it becomes
            // EmailNotVerifiedError rather than InvalidCredentialsError.
            if (message == "EMAIL_NAO_CONFIRMADO") {
                // The server reports an unconfirmed e-mail with this code and sends a new verification code
                Resource.Error.EmailNotVerifiedError("Um novo código de verificação foi enviado para o seu e-mail.")
            } else if (e.code() == 401) {
                // Credenciais inválidas
                Resource.Error.InvalidCredentialsError(message)
            } else {
                // Para outros erros HTTP (como 500)
                Resource.Error.GenericError(message)
            }
        } catch (e: IOException) {
            Resource.Error.GenericError("Sem conexão com a internet. Verifique sua rede.")
        } catch (e: Exception) {
            Resource.Error.GenericError("Erro ao tentar fazer login: ${e.message ?: "Erro desconhecido"}")
        })
    }
    /**
     * Sends the five registration fields as a map body under the keys shown. Unlike login, there
     * is no status-specific branch: every HTTP failure, 401 included, becomes a GenericError with
     * the parsed message.
     */
    override fun registrar(
        nome: String,
        email: String,
        senha: String,
        cpf: String,
        telefone: String
    ): Flow<Resource<RegistrationResponse>> = flow {
        emit(Resource.Loading())
        emit(try {
            // Criar o body da requisição em um Map
            val requestBody = mapOf(
                "nome" to nome,
                "email" to email,
                "senha" to senha,
                "cpf" to cpf,
                "telefone" to telefone
            )

            // Chamar o método 'registrar' da apiService
            val response = apiService.registrar(requestBody)

            // Processar a resposta
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Error.GenericError(response.error ?: "Erro desconhecido ao cadastrar.")
            }

        } catch (e: HttpException) {
            Resource.Error.GenericError(HttpErrorParser.parse(e))
        } catch (e: IOException) {
            Resource.Error.GenericError("Sem conexão com a internet. Verifique sua rede.")
        } catch (e: Exception) {
            Resource.Error.GenericError("Erro ao tentar registrar: ${e.message ?: "Erro desconhecido"}")
        })
    }
    /**
     * Busca todos os endereços salvos pelo usuário logado.
     */
    override fun getEnderecos(): Flow<Resource<List<Endereco>>> = flow {
        // Needs a logged-in session: a 401 maps to UnauthorizedError, while other statuses report
        // only their code, for example "Erro no servidor (500)".
        emit(Resource.Loading())
        emit(try {
            val response = apiService.getEnderecos()
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Error.GenericError(response.error ?: "Não foi possível buscar os endereços.")
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                Resource.Error.UnauthorizedError()
            } else {
                Resource.Error.GenericError("Erro no servidor (${e.code()})")
            }
        } catch (e: Exception) {
            // IOException is not caught separately here, so network failures land in this branch
            // with the exception's own message in the text.
            Resource.Error.GenericError("Falha na comunicação: ${e.message}")
        })
    }
    /**
     * On success the flow carries the Endereco returned by the server, not the one passed in. So
     * any fields the server fills are reflected in what the caller receives.
     */
    override fun addEndereco(endereco: Endereco): Flow<Resource<Endereco>> = flow {
        emit(Resource.Loading())
        emit(try {
            val response = apiService.addEndereco(endereco)
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                Resource.Error.GenericError(response.error ?: "Não foi possível salvar o endereço.")
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                Resource.Error.UnauthorizedError()
            } else {
                Resource.Error.GenericError(HttpErrorParser.parse(e))
            }
        } catch (e: Exception) {
            Resource.Error.GenericError("Falha na comunicação: ${e.message}")
        })
    }
    /**
     * Busca os detalhes e o cardápio de um restaurante pelo seu SLUG.
     * Em caso de falha, recorre aos dados salvos no cache local.
     */
    override fun getCardapioRestaurante(slug: String): Flow<Resource<RestauranteDetalheResponse>> = flow {
        // Network first, cache second. The API is always tried; only if that path throws, for any
        // reason, is the local copy read. The outcome is one Success or Error, flagged by
        // isFromCache.
        emit(Resource.Loading())

        emit(try {
            // Tenta buscar da API sempre
            val response = apiService.getCardapioRestaurantePorSlug(slug)
            if (response.success && response.data != null) {
                val apiData = response.data

                // SE TEVE SUCESSO: Salva os dados no cache
                dao.insertSlugMap(RestauranteSlugMapEntity(slug, apiData.id))
                val restauranteEntity = apiData.toRestauranteCacheEntity()
                // The list index is stored with each category so the cached menu keeps the API
                // order; the third category, for example, is saved with position 2.
                val categoriasEntities = apiData.cardapio.mapIndexed { index, cat -> cat.toCategoriaCacheEntity(apiData.id, index) }
                // Products are flattened out of their categories, and each keeps the id of the
                // category it came from. That id is how they are regrouped when the menu is read
                // back.
                val produtosEntities = apiData.cardapio.flatMap { cat ->
                    cat.produtos.map { prod -> prod.toProdutoCacheEntity(cat.id) }
                }
                // Restaurant, categories and products go to the DAO in a single call. A failure
                // while writing throws into the catch below and leads to a cache read, even though
                // the API call succeeded.
                dao.clearAndInsertCardapio(restauranteEntity, categoriasEntities, produtosEntities)

                // Fresh API data is returned with isFromCache = false, so the UI can tell it apart
                // from offline data.
                Resource.Success(apiData, isFromCache = false)
            } else {
                // Erro vindo da API (ex: restaurante não encontrado), mas não de rede
                throw IOException(response.error ?: "API retornou um erro")
            }
        } catch (e: Exception) {
            // FALHA NA REDE: Tenta carregar do cache
            Log.w("DeliveryRepo", "Falha na rede para getCardapio. Tentando cache. Erro: ${e.message}")

            try {
                // The cache lookup is a chain: slug to id, then id to restaurant and categories. A
                // null id short-circuits both later reads, and orEmpty turns a missing category
                // list into an empty one.
                val restauranteId = dao.getRestauranteIdBySlug(slug)
                val restauranteEntity = restauranteId?.let { dao.getRestaurante(it) }
                val categoriasEntities = restauranteId?.let { dao.getCategorias(it) }.orEmpty()

                // A null id means this slug was never loaded successfully on this device, which
                // gets a more specific message than an empty cache.
                if (restauranteId == null) {
                    Resource.Error.GenericError("Sem conexão e este restaurante nunca foi acessado antes.")
                } else if (restauranteEntity != null && categoriasEntities.isNotEmpty()) {
                    val categoriasModel = categoriasEntities.map { cat ->
                        val produtosEntities = dao.getProdutosByCategoriaId(cat.id)
                        Categoria(
                            id = cat.id,
                            nome = cat.nome,
                            produtos = produtosEntities.map { prod ->
                                Produto(
                                    id = prod.id, nome = prod.nome, descricao = prod.descricao,
                                    preco = prod.preco, fotoUrl = prod.fotoUrl, gruposOpcionais = emptyList()
                                )
                            }
                        )
                    }
                    // Only id, nomeFantasia, statusAtual and the rebuilt menu are set. statusAtual
                    // is the value stored when the menu was last fetched, not a live status.
                    val responseFromCache = RestauranteDetalheResponse(
                        id = restauranteEntity.id, nomeFantasia = restauranteEntity.nomeFantasia,
                        statusAtual = restauranteEntity.statusAtual, cardapio = categoriasModel
                    )
                    Resource.Success(responseFromCache, isFromCache = true)
                } else {
                    Resource.Error.GenericError("Sem conexão e sem dados em cache para este restaurante.")
                }
            } catch (cacheException: Exception) {
                // A failure while reading the cache is logged and reported as its own
                // GenericError, so the flow still finishes with a terminal value.
                Log.e("DeliveryRepo", "Erro ao ler do cache: ${cacheException.message}")
                Resource.Error.GenericError("Sem conexão e ocorreu um erro ao ler os dados locais.")
            }
        })
    }

    /**
     * Unlike most methods here, this flow does not emit Loading; it emits only the final result
     * for the order id. The error mapping otherwise follows criarPedidoDelivery.
     */
    override fun getStatusPedido(pedidoId: Int): Flow<Resource<StatusPedidoResponse>> = flow {
        emit(try {
            val response = apiService.getStatusPedido(pedidoId)
            if (response.success && response.data != null) {
                Resource.Success(response.data)
            } else {
                // A non-success reply shows the API's own error text.
                Resource.Error.GenericError(response.error ?: "Não foi possível buscar o status.")
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                Resource.Error.UnauthorizedError()
            } else {
                Resource.Error.GenericError(HttpErrorParser.parse(e))
            }
        } catch (e: IOException) {
            Resource.Error.GenericError("Sem conexão com a internet.")
        } catch (e: Exception) {
            Resource.Error.GenericError("Erro ao buscar status do pedido: ${e.message ?: "Erro desconhecido"}")
        })
    }

    /**
     * Regista o token FCM do dispositivo com a API.
     */
    override fun registrarDispositivo(tokenFCM: String): Flow<Resource<Unit>> = flow {
        // Sends the device token under the key token_fcm. Only the success flag is checked,
        // because no data is expected and the result is Success(Unit).
        emit(Resource.Loading())
        emit(try {
            val response = apiService.registrarDispositivo(mapOf("token_fcm" to tokenFCM))
            if (response.success) {
                Resource.Success(Unit)
            } else {
                Resource.Error.GenericError(response.error ?: "Não foi possível registrar o dispositivo.")
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                Resource.Error.UnauthorizedError()
            } else {
                Resource.Error.GenericError(HttpErrorParser.parse(e))
            }
        } catch (e: IOException) {
            Resource.Error.GenericError("Sem conexão com a internet.")
        } catch (e: Exception) {
            // The last-resort branch shows the raw exception message, or "Erro desconhecido" when
            // it is null.
            Resource.Error.GenericError(e.message ?: "Erro desconhecido")
        })
    }

    /**
     * Busca o histórico de pedidos do cliente.
     */
    override fun getHistoricoPedidos(): Flow<Resource<List<PedidoHistorico>>> = flow {
        // Loads the order history with the usual session handling. A 401 maps to
        // UnauthorizedError; other statuses report only their code. Exceptions that are neither
        // HTTP nor IO are not caught and reach the collector.
        emit(Resource.Loading())
        try {
            val response = apiService.getHistoricoPedidos()
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível carregar o histórico."))
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                emit(Resource.Error.UnauthorizedError())
            } else {
                emit(Resource.Error.GenericError("Erro no servidor (${e.code()})"))
            }
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }

    /**
     * Busca os detalhes completos de um único pedido.
     */
    override fun getPedidoDetalhes(pedidoId: Int): Flow<Resource<PedidoDetalheResponse>> = flow {
        // Loads one order by id. Non-401 HTTP errors show the body message from
        // HttpErrorParser.parse rather than the bare code used by getHistoricoPedidos.
        emit(Resource.Loading())
        try {
            val response = apiService.getPedidoDetalhes(pedidoId)
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível carregar os detalhes do pedido."))
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                emit(Resource.Error.UnauthorizedError())
            } else {
                emit(Resource.Error.GenericError(HttpErrorParser.parse(e)))
            }
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }

    /**
     * Busca os dados recentes para a tela 'O Meu Painel'.
     */
    override fun getPainelDados(): Flow<Resource<PainelDadosResponse>> = flow {
        // Same structure as getHistoricoPedidos: 401 maps to UnauthorizedError, other statuses
        // report their code, and IO failures report no connection.
        emit(Resource.Loading())
        try {
            val response = apiService.getPainelDados()
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível carregar os dados do painel."))
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                emit(Resource.Error.UnauthorizedError())
            } else {
                emit(Resource.Error.GenericError("Erro no servidor (${e.code()})"))
            }
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }

    /**
     * Envia a avaliação da entrega para a API.
     */
    override fun avaliarEntrega(pedidoId: Int, nota: Int, comentario: String?): Flow<Resource<Unit>> = flow {
        // Sends a delivery rating. Success depends only on the envelope's success flag.
        emit(Resource.Loading())
        try {
            // The order id and rating are sent as strings in the map body. comentario may be null,
            // and the map value is then null.
            val response = apiService.avaliarEntrega(mapOf("id_pedido" to pedidoId.toString(), "nota" to nota.toString(), "comentario" to comentario))
            if (response.success) {
                emit(Resource.Success(Unit))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível enviar a avaliação."))
            }
        } catch (e: HttpException) {
            if (e.code() == 401) {
                emit(Resource.Error.UnauthorizedError())
            } else {
                emit(Resource.Error.GenericError(HttpErrorParser.parse(e)))
            }
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }

    /**
     * Valida um cupom com a API e retorna o resultado sob a forma de um Flow.
     */
    override fun validarCupom(request: ValidarCupomRequest): Flow<Resource<ValidarCupomResponse>> = flow {
        // Validates a coupon. There is no 401 branch, so an expired session shows up as an
        // ordinary GenericError with the parsed body message. A reported rejection falls back to
        // "Cupom inválido." when the server sends no text.
        emit(Resource.Loading())
        try {
            val response = apiService.validarCupom(request)
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Cupom inválido."))
            }
        } catch (e: HttpException) {
            emit(Resource.Error.GenericError(HttpErrorParser.parse(e)))
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }
    /**
     * Requests the delivery fee for the given request. The error handling matches validarCupom:
     * HTTP errors go through HttpErrorParser.parse and there is no status-specific branch.
     */
    override fun calcularTaxaEntrega(request: CalcularTaxaRequest): Flow<Resource<CalcularTaxaResponse>> = flow {
        emit(Resource.Loading())
        try {
            val response = apiService.calcularTaxaEntrega(request)
            if (response.success && response.data != null) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.Error.GenericError(response.error ?: "Não foi possível calcular a taxa."))
            }
        } catch (e: HttpException) {
            emit(Resource.Error.GenericError(HttpErrorParser.parse(e)))
        } catch (e: IOException) {
            emit(Resource.Error.GenericError("Sem conexão com a internet."))
        }
    }
    /**
     * Submits the e-mail verification code as a map body with the keys email and codigo. Only the
     * success flag decides the result, which is Success(Unit) with no payload.
     */
    override fun verificarCodigoEmail(email: String, codigo: String): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        emit(try {
            val response = apiService.verificarCodigoEmail(mapOf("email" to email, "codigo" to codigo))
            if (response.success) {
                Resource.Success(Unit)
            } else {
                Resource.Error.GenericError(response.error ?: "Código inválido.")
            }
        } catch (e: HttpException) {
            Resource.Error.GenericError(HttpErrorParser.parse(e))
        } catch (e: IOException) {
            Resource.Error.GenericError("Sem conexão com a internet.")
        } catch (e: Exception) {
            // Unlike the other last-resort branches, a null exception message is inserted here
            // as-is, with no fallback text.
            Resource.Error.GenericError("Ocorreu um erro inesperado: ${e.message}")
        })
    }

}
