package br.com.jaltania.clientes.pedido

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.printToString
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.view.children
import br.com.jaltania.clientes.AppTest
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Shadows.shadowOf

class PedidoTest : AppTest() {
    private val verde = Color(0xFF2E7D32)
    private val cinza = Color.Gray

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun statusFollowsTheOrderWithTheMapThenTheRatingOpensThePanel() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        org.osmdroid.config.Configuration.getInstance().apply { isDebugMode = true; isDebugTileProviders = true; isDebugMapTileDownloader = true; isDebugMapView = true }
        val externos = mutableListOf<URI>()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.host == "127.0.0.1" || uri.host == "localhost") listOf(Proxy.NO_PROXY)
                else { externos += uri; listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1))) }
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
        val id = fazerPedido()
        abrirStatus(id)
        waitForText("Pagamento: Cartão na entrega (maquininha)")
        val atual = cor("Pedido recebido")
        println("T8 cores inicio: $atual ${etapas()}")
        mover(id, "em_preparo")
        compose.waitUntil(10_000) { etapas() == listOf(verde, atual, cinza, cinza) }
        mover(id, "saiu_para_entrega", """, "latitude": -23.56, "longitude": -46.65""")
        compose.waitUntil(10_000) { mapa() != null }
        println("T8 cores saiu: ${etapas()}")
        assertEquals(GeoPoint(-23.56, -46.65), mapa()!!.overlays.filterIsInstance<Marker>().single().position)
        println("T8 externos1: $externos")
        scenario.onActivity { val v = it.window.decorView; v.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.width, v.height, android.graphics.Bitmap.Config.ARGB_8888))) }
        Thread.sleep(3000); compose.waitForIdle()
        println("T8 map: ${mapa()!!.width}x${mapa()!!.height} provider=${mapa()!!.tileProvider} src=${mapa()!!.tileProvider.tileSource} queue=${mapa()!!.tileProvider.queueSize}")
        println("T8 externos2: $externos")
        mover(id, "concluido")
        waitForText("Avalie sua entrega")
        compose.onNodeWithContentDescription("4 estrelas").performScrollTo().performClick()
        type("Comentário (opcional)", "Chegou rápido")
        waitForText("Enviar Avaliação").performScrollTo().performClick()
        waitForText("Avaliação enviada. Obrigado!")
        waitForText("Minha Conta", timeoutMillis = 20_000)
        click("Avaliações")
        waitForText("Chegou rápido", substring = true)
        println("T8 externos: $externos")
    }

    @Test
    fun aCancelledOrderShowsTheCancelledViewWhoseButtonLeaves() {
        val id = fazerPedido()
        abrirStatus(id)
        mover(id, "cancelado")
        click("Voltar ao Início")
        waitForText("Restaurantes")
    }

    @Test
    fun thePanelShowsTheServersTotalsTheOrdersAndTheRatingsAndLogsOut() {
        abrirPainel()
        waitForText("Total de Pedidos")
        println("T8 resumo: " + compose.onAllNodes(isRoot())[0].printToString())
        click("Pedidos")
        waitForText("Pedido #2 •", substring = true)
        println("T8 pedidos: " + compose.onAllNodes(isRoot())[0].printToString())
        click("Avaliações")
        waitForText("Chegou quentinha!", substring = true)
        compose.onNodeWithContentDescription("Sair").performClick()
        waitForText("Já tem uma conta? Entrar")
    }

    @Test
    fun aFinishedOrdersDetailShowsItsItemsAddressAndTotals() {
        abrirPainel()
        click("Pedidos")
        waitForText("Pedido #1 •", substring = true).performClick()
        waitForText("1x Pizza Margherita")
        println("T8 detalhe: " + compose.onAllNodes(isRoot())[0].printToString())
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Total Pago"))
        println("T8 detalhe2: " + compose.onAllNodes(isRoot())[0].printToString())
    }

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
        admin("""{"action": "status", "id_pedido": $id, "status": "$status"$extra}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
    }

    private fun cor(titulo: String): Color {
        val resultados = mutableListOf<TextLayoutResult>()
        compose.onNode(hasText(titulo)).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(resultados)
        return resultados[0].layoutInput.style.color
    }

    private fun etapas() = listOf("Pedido recebido", "Em preparo", "Saiu para entrega", "Entregue").map(::cor)

    private fun mapa(): MapView? {
        var mapa: MapView? = null
        scenario.onActivity { mapa = procurarMapa(it.window.decorView) }
        return mapa
    }

    private fun procurarMapa(v: View): MapView? =
        v as? MapView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::procurarMapa)

    /** Maria places an order for two waters at the stand-in and pays with the card machine. */
    private fun fazerPedido(): Int {
        val token = api("auth/login", """{"email": "maria@teste.com", "senha": "senha123"}""")
            .asJsonObject["authToken"].asString
        val id = api(
            "pedidos/delivery",
            """{"id_restaurante": 1, "id_cliente": 1, "id_endereco": 1, "itens": [{"produto_id": 104, "quantidade": 2, "opcionais_ids": []}]}""",
            token
        ).asJsonObject["id_pedido"].asInt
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
        return JsonParser.parseString(connection.inputStream.bufferedReader().use { it.readText() }).asJsonObject["data"]
    }
}
