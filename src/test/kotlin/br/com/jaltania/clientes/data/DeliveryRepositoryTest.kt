/*
 * Drives the repository that AppTest's repository() hands out against the local servers: login,
 * registration, restaurant menus, the menu cache, order status, address suggestions and coupon
 * errors. Every repository call returns a Flow of Resource, and result() collects it to its last
 * emission under a 10-second timeout, so each assertion sees the final Success or Error and never
 * Loading. One test stops the servers part-way through to show that a menu fetched earlier comes
 * back flagged isFromCache. Another test stops collecting at the first result, to show that the
 * flows cope with being cut short.
 */
package br.com.jaltania.clientes.data

import br.com.jaltania.clientes.AppTest
import br.com.jaltania.clientes.data.model.ValidarCupomRequest
import br.com.jaltania.clientes.util.HttpErrorParser
import br.com.jaltania.clientes.util.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import stubs.StubServers

/** The data layer's jobs, through the DeliveryRepository the app's DI built, against the stand-ins. */
class DeliveryRepositoryTest : AppTest() {

    /** The flows emit Loading, then one result. */
    private fun <T> result(flow: Flow<Resource<T>>): Resource<T> =
        runBlocking { withTimeout(10_000) { flow.last() } }

    /**
     * One account and two password cases. The error subtype depends on the account's state, not
     * only on whether the password matches.
     */
    @Test
    fun logInGoodWrongPasswordAndUnconfirmedEmail() {
        val repo = repository()
        val ok = result(repo.login("maria@teste.com", "senha123"))
        assertTrue(ok is Resource.Success)
        assertEquals("maria@teste.com", ok.data!!.user.email)
        assertTrue(ok.data!!.authToken.isNotBlank())

        val wrong = result(repo.login("maria@teste.com", "errada1"))
        // A wrong password gets its own Error subtype, carrying a message ready to show.
        assertTrue(wrong is Resource.Error.InvalidCredentialsError)
        assertEquals("E-mail ou senha inválidos.", wrong.message)

        // The same correct password, on an account whose e-mail is unconfirmed, gives
        // EmailNotVerifiedError instead of Success.
        assertTrue(result(repo.login("ana@teste.com", "senha123")) is Resource.Error.EmailNotVerifiedError)
    }

    @Test
    fun registerNewThenServerMessagesForInUseAndInvalidData() {
        val repo = repository()
        val novo = result(repo.registrar("Novo Cliente", "novo@teste.com", "senha123", "12345678909", "11999990000"))
        assertTrue(novo is Resource.Success)
        assertEquals("novo@teste.com", novo.data!!.email)
        // A freshly registered account starts with its e-mail unconfirmed.
        assertFalse(novo.data!!.emailConfirmado)

        val emUso = result(repo.registrar("Outro", "outro@teste.com", "senha123", "52998224725", "11999990001"))
        // A conflict reported by the server arrives as GenericError, with the server's own text as
        // its message.
        assertTrue(emUso is Resource.Error.GenericError)
        assertEquals("CPF ou E-mail já estão em uso.", emUso.message)
        // A three-digit CPF with an empty phone is rejected by the server's validation, and that
        // text reaches the caller unchanged.
        assertEquals("CPF inválido.", result(repo.registrar("Outro", "outro@teste.com", "senha123", "123", "")).message)
    }

    @Test
    fun deliveryMenuBySlug() {
        val menu = result(repository().getCardapioRestaurante("sushi-kaze"))
        assertTrue(menu is Resource.Success)
        // A fetch that reached the network is not flagged as cached.
        assertFalse(menu.isFromCache)
        assertEquals("Sushi Kaze", menu.data!!.nomeFantasia)
        assertEquals(listOf("Combinados", "Temakis", "Bebidas"), menu.data!!.cardapio.map { it.nome })
    }

    @Test
    fun menuFromRoomCacheWhenServerIsDown() {
        val repo = repository()
        val online = result(repo.getCardapioRestaurante("cantina-bella-napoli")).data!!
        // From here on the network call fails, so any Success must come from what the first fetch
        // stored.
        StubServers.stop()
        val offline = result(repo.getCardapioRestaurante("cantina-bella-napoli"))
        assertTrue(offline is Resource.Success)
        assertTrue(offline.isFromCache)
        // Name, status and every category's product names and prices must match the online copy
        // field by field.
        assertEquals(online.nomeFantasia, offline.data!!.nomeFantasia)
        assertEquals(online.statusAtual, offline.data!!.statusAtual)
        assertEquals(
            online.cardapio.map { c -> c.nome to c.produtos.map { it.nome to it.preco } },
            offline.data!!.cardapio.map { c -> c.nome to c.produtos.map { it.nome to it.preco } }
        )
        // This slug was never fetched in this test, so nothing is cached and the failure surfaces
        // as an Error.
        assertTrue(result(repo.getCardapioRestaurante("sushi-kaze")) is Resource.Error)
    }

    @Test
    fun aCollectorMayStopAtTheFirstResult() {
        // Logging in through the UI first gives the repository a session, which the order-status
        // call needs.
        login("maria@teste.com")
        waitForText("Restaurantes")
        val repo = repository()
        runBlocking {
            // The first emission already carries data here, so a collector that stops at first()
            // still gets the status.
            assertEquals("concluido", repo.getStatusPedido(1).first().data!!.statusPedido)
            assertTrue(repo.getAddressSuggestions("Paulista", "São Paulo", "SP").first().data!!.isNotEmpty())
            // Loading is skipped explicitly; the first real result is taken and the rest of the
            // flow is cancelled.
            assertFalse(repo.getCardapioRestaurante("sushi-kaze").first { it !is Resource.Loading }.isFromCache)
        }
    }

    @Test
    fun httpErrorMessageReachesTheCaller() {
        // The coupon endpoint's JSON error message is passed through as the Error's message.
        val cupom = result(repository().validarCupom(ValidarCupomRequest(1, "NATAL2023", 100.0)))
        assertTrue(cupom is Resource.Error.GenericError)
        assertEquals("Este cupom expirou.", cupom.message)
        // A 502 whose body is HTML, not JSON, makes HttpErrorParser fall back to a generic message
        // built from the status code.
        val semJson = HttpException(Response.error<Any>(502, "<html>Bad Gateway</html>".toResponseBody()))
        assertEquals("Erro no servidor (502).", HttpErrorParser.parse(semJson))
    }
}
