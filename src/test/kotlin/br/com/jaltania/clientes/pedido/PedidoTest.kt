/*
 * Follows a delivery order after checkout: status steps shown by text color, the courier map, the
 * rating that leads to the account panel, a failed poll, cancellation, and the panel's totals,
 * history and order detail. Orders are placed over HTTP by fazerPedido, as from another device,
 * and moved forward with admin calls. Each mover call then moves the main looper's clock 8 seconds
 * so the status screen polls again. Step colors are read from each title's text layout, the map is
 * found by walking the activity's view tree, and one test drives PedidoDetalheViewModel directly
 * to check error recovery.
 */
package br.com.jaltania.clientes.pedido

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.view.children
import androidx.lifecycle.SavedStateHandle
import br.com.jaltania.clientes.AppTest
import br.com.jaltania.clientes.ui.screens.delivery.PedidoDetalheViewModel
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Shadows.shadowOf
import stubs.StubServers

class PedidoTest : AppTest() {
    /**
     * Finished steps are drawn in this green and future steps in gray; the current step uses a
     * third color, checked only as being neither.
     */
    private val verde = Color(0xFF2E7D32)
    private val cinza = Color.Gray

    @Test
    fun statusFollowsTheOrderWithTheMapThenTheRatingOpensThePanel() {
        val id = fazerPedido()
        abrirStatus(id)
        mostra("Código de confirmação", "Pagamento: Cartão na entrega (maquininha)")
        // At the start only the first step is current and the other three are gray.
        val atual = cor("Pedido recebido")
        assertTrue(atual != verde && atual != cinza)
        assertEquals(listOf(atual, cinza, cinza, cinza), etapas())

        mover(id, "em_preparo")
        // Moving to em_preparo turns the first step green and makes the second one current.
        compose.waitUntil(10_000) { etapas() == listOf(verde, atual, cinza, cinza) }
        // Entering out-for-delivery with coordinates makes the map appear, with one marker at that
        // point.
        mover(id, "saiu_para_entrega", """, "latitude": -23.56, "longitude": -46.65""")
        compose.waitUntil(10_000) { mapa() != null }
        val mapa = mapa()!!
        assertEquals(GeoPoint(-23.56, -46.65), mapa.overlays.filterIsInstance<Marker>().single().position)
        // Tiles come from this machine (ServerConfig), never from the public OpenStreetMap servers.
        assertEquals("127.0.0.1", URL((mapa.tileProvider.tileSource as OnlineTileSourceBase).getTileURLString(0L)).host)

        mover(id, "concluido")
        waitForText("Avalie sua entrega")
        // The star is tapped by its content description after scrolling the rating form into view.
        compose.onNodeWithContentDescription("4 estrelas").performScrollTo().performClick()
        type("Comentário (opcional)", "Chegou rápido")
        waitForText("Enviar Avaliação").performScrollTo().performClick()
        waitForText("Avaliação enviada. Obrigado!")
        // After the thanks the app moves to the account panel on its own, so a longer timeout is
        // allowed.
        waitForText("Minha Conta", timeoutMillis = 20_000)
        click("Avaliações")
        waitForText("Chegou rápido", substring = true)
        // Back from the panel must not return to the rated order, whose thanks would open the panel again.
        compose.onNodeWithContentDescription("Voltar").performClick()
        waitForText("Minha Conta")
        compose.onAllNodes(hasText("Acompanhe seu pedido")).assertCountEquals(0)
    }

    @Test
    fun aFailedPollKeepsTheOrderOnScreenAndShowsTheError() {
        abrirStatus(fazerPedido())
        StubServers.stop()
        // Eight seconds on the looper clock bring the next poll, which now fails with no server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        waitForText("Sem conexão com a internet.")
        waitForText("Pedido recebido")
        // The failure only adds an error; the order keeps its last known step and is not shown as
        // cancelled.
        compose.onAllNodes(hasText("Pedido cancelado")).assertCountEquals(0)
    }

    @Test
    fun aCancelledOrderShowsTheCancelledViewWhoseButtonLeavesIt() {
        val id = fazerPedido()
        abrirStatus(id)
        mover(id, "cancelado")
        mostra("Pedido cancelado")
        click("Voltar ao Início")
        waitForText("Restaurantes")
        // Nothing is left to go back to: Back leaves the app instead of showing the cancelled order again.
        scenario.onActivity { assertFalse(it.onBackPressedDispatcher.hasEnabledCallbacks()) }
    }

    @Test
    fun thePanelShowsTheServersTotalsTheOrdersAndTheRatingsAndLogsOut() {
        abrirPainel()
        mostra("Total de Pedidos", "2", "Total Gasto", "R$ 160.16", "Pontos Acumulados", "159")
        click("Pedidos")
        // The order history lists order 2 above order 1.
        waitForText("Pedido #2 • 02/12/2025 às 20:10", substring = true)
        waitForText("Pedido #1 • 20/11/2025 às 19:42", substring = true)
        click("Avaliações")
        waitForText("Pedido #1 • Entregador: Carlos Mendes")
        waitForText("\"Chegou quentinha!\"")
        compose.onNodeWithContentDescription("Sair").performClick()
        // Home offers the login only to someone logged out; logged in, it would move on by itself.
        waitForText("Já tem uma conta? Entrar")
    }

    @Test
    fun aFinishedOrdersDetailShowsItsItemsAddressAndTotals() {
        abrirPainel()
        click("Pedidos")
        waitForText("Pedido #1 •", substring = true).performClick()
        mostra("Cantina Bella Napoli", "1x Pizza Margherita", "+ Grande (8 fatias)", "+ Borda recheada", "R$ 69.90")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Total Pago"))
        // Order 1's subtotal of 82.90 (69.90 + 13.00) plus a 5.31 fee comes to 88.21 paid.
        mostra(
            "2x Refrigerante lata", "+ Guaraná", "R$ 13.00",
            "Avenida Paulista, 900 - Apto 12 - Bela Vista, São Paulo - SP, 01310-100",
            "R$ 82.90", "R$ 5.31", "R$ 88.21"
        )
    }

    @Test
    fun detailsFetchedAgainAfterAnErrorNoLongerShowTheError() {
        abrirPainel()
        // Order 3 does not exist yet: the first fetch fails.
        val vm = PedidoDetalheViewModel(repository(), SavedStateHandle(mapOf("pedidoId" to 3)))
        // Idling the main looper on each check lets the fetch finish and post its error.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); vm.uiState.value.error != null }
        // The next order placed gets id 3, so the same view model can now find it.
        assertEquals(3, fazerPedido())
        vm.fetchDetalhes()
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); vm.uiState.value.detalhes != null }
        // A successful refetch clears the earlier error instead of leaving it next to the details.
        assertNull(vm.uiState.value.error)
    }

    private fun mostra(vararg textos: String) = textos.forEach { waitForText(it) }

    private fun abrirPainel() {
        login("maria@teste.com")
        waitForText("Restaurantes")
        compose.onNodeWithContentDescription("Perfil do Usuário").performClick()
        waitForText("Minha Conta")
    }

    /** With an open order the login opens the panel's orders tab, where the order leads to its status. */
    private fun abrirStatus(id: Int) {
        login("maria@teste.com")
        waitForText("Pedido #$id •", substring = true).performClick()
        waitForText("Acompanhe seu pedido")
    }

    /** The restaurant moves the order on; the next poll comes 8 s later on Robolectric's clock. */
    private fun mover(id: Int, status: String, extra: String = "") {
        // extra is inserted raw before the closing brace, so it must begin with a comma, as the
        // coordinates passed in do.
        admin("""{"action": "status", "id_pedido": $id, "status": "$status"$extra}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
    }

    private fun cor(titulo: String): Color {
        val resultados = mutableListOf<TextLayoutResult>()
        // Running the text-layout semantics action fills the list with the title's layout result.
        compose.onNode(hasText(titulo)).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(resultados)
        // The style's color is the color the step's title is drawn in.
        return resultados[0].layoutInput.style.color
    }

    /**
     * Reads the four step titles' colors in screen order, so a whole progress state compares as
     * one list.
     */
    private fun etapas() = listOf("Pedido recebido", "Em preparo", "Saiu para entrega", "Entregue").map(::cor)

    private fun mapa(): MapView? {
        var mapa: MapView? = null
        // The map is a classic View inside the Compose window, so the view tree is searched on the
        // main thread.
        scenario.onActivity { mapa = procurarMapa(it.window.decorView) }
        return mapa
    }

    private fun procurarMapa(v: View): MapView? =
        v as? MapView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::procurarMapa)

    /** Maria orders two waters at the stand-in (as another device would) and pays with the card machine. */
    private fun fazerPedido(): Int {
        // The login response's data holds the token, which the two calls below send as Bearer.
        val token = api("auth/login", """{"email": "maria@teste.com", "senha": "senha123"}""").asJsonObject["authToken"].asString
        val id = api(
            "pedidos/delivery",
            """{"id_restaurante": 1, "id_cliente": 1, "id_endereco": 1, "itens": [{"produto_id": 104, "quantidade": 2, "opcionais_ids": []}]}""",
            token
        ).asJsonObject["id_pedido"].asInt
        // Choosing the card machine as the payment method is the last step of placing the order.
        api("checkout/metodo-pagamento", """{"id_pedido": $id, "metodo_pagamento": "maquininha"}""", token)
        return id
    }

    private fun api(caminho: String, json: String, token: String? = null): JsonElement {
        val connection = URL("http://127.0.0.1:8085/api/$caminho").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
        connection.outputStream.use { it.write(json.toByteArray()) }
        // Returns only the response's data field; a non-2xx status makes getInputStream throw
        // before parsing.
        return JsonParser.parseString(connection.inputStream.bufferedReader().use { it.readText() }).asJsonObject["data"]
    }
}
