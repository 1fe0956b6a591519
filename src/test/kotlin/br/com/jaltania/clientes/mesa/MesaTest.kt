/*
 * Runs the dine-in table flow: scanning a table QR code, entering a name, the table menu and its
 * comanda, the table panel, and the session kept for the next start. The camera scan is faked by
 * answering the activity-for-result request the screen starts with a SCAN_RESULT extra.
 * Server-side events such as closing the table or sending a message come through admin() calls.
 * The panel's polling is moved forward on the main looper's clock. joinMesa1 and pedir chain the
 * common steps, so each test starts from a joined table or an order already sent.
 */
package br.com.jaltania.clientes.mesa

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import br.com.jaltania.clientes.AppTest
import br.com.jaltania.clientes.data.network.SessionCookieJar
import br.com.jaltania.clientes.di.ServerConfig
import java.net.URL
import java.time.Duration
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity

/** The table flow: scan and identify, the table menu and its comanda, the table panel. */
@Config(qualifiers = "w411dp-h1600dp")
class MesaTest : AppTest() {
    /**
     * The payload of table 1's QR code, handed back as the scan result.
     */
    private val qrMesa1 = "JALTANIA-MESA:cantina-bella-napoli:1:7f3a9c"

    /** Answers the scan the screen started, as the camera would. */
    private fun scan(payload: String) {
        lateinit var shadow: ShadowActivity
        scenario.onActivity { shadow = shadowOf(it) }
        var started: ShadowActivity.IntentForResult? = null
        // Polls until the screen has started its scan request; each read of
        // nextStartedActivityForResult consumes it, so the request is kept once found.
        compose.waitUntil(5_000) { started = shadow.nextStartedActivityForResult; started != null }
        // The result carries the payload in SCAN_RESULT, as the screen reads it from the scanner's
        // reply.
        shadow.receiveResult(started!!.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", payload))
    }

    /**
     * Takes the first clickable node with the exact text, skipping titles or labels that share it.
     */
    private fun clickButton(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()

    /**
     * Checks at once without waiting, so it only suits text that is already gone when it runs.
     */
    private fun absent(text: String) = compose.onAllNodes(hasText(text)).assertCountEquals(0)

    private fun joinMesa1() {
        click("Escanear QR Code da mesa")
        scan(qrMesa1)
        waitForText("Seu nome")
        type("Seu nome", "Ana")
        clickButton("Entrar na Mesa")
        waitForText("Cantina Bella Napoli")
    }

    /** Puts each product (none with options) into the comanda and sends it. */
    private fun pedir(vararg produtos: String) {
        // Each product is confirmed with its priced OK button; the comanda is then opened and
        // sent.
        produtos.forEach {
            click(it)
            waitForText("OK R$", substring = true).performClick()
        }
        compose.onNodeWithContentDescription("Comanda").performClick()
        click("Enviar para Cozinha")
    }

    /** Lets the panel's 8-second message polling run until [text] shows. */
    private fun waitPolling(text: String) = compose.waitUntil(20_000) {
        // Each check moves the main looper's clock forward by one second, so an 8-second poll
        // needs about eight checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun joiningATableAsksTheNameOpensItsMenuAndHomeOffersToGoBack() {
        click("Escanear QR Code da mesa")
        scan("JALTANIA-MESA:nenhum:99:000000")
        waitForText("QR Code inválido ou mesa não encontrada.")
        click("Escanear novamente")
        // Retrying clears the previous attempt, so the name form is gone before the next scan.
        absent("Seu nome")
        scan(qrMesa1)
        waitForText("Mesa 1")
        clickButton("Entrar na Mesa")
        waitForText("Informe seu nome.")
        type("Seu nome", "Ana")
        clickButton("Entrar na Mesa")
        waitForText("Pizza Margherita")
        compose.onNodeWithContentDescription("Voltar").performClick()
        waitForText("Voltar para a mesa: Mesa 1")
    }

    @Test
    fun theTableSessionIsKeptForTheAppsNextStart() {
        joinMesa1()
        // A new jar reads what this one saved, as at the app's next start.
        val cookies = SessionCookieJar(app).loadForRequest(ServerConfig.API_BASE_URL.toHttpUrl())
        // The table session is stored as a cookie named MESA_SESSAO for the API's base URL.
        assertTrue(cookies.any { it.name == "MESA_SESSAO" })
    }

    @Test
    fun theMenuFiltersAndTheComandaTakesOptionsRemovesItemsAndIsSent() {
        joinMesa1()
        waitForText("Sobremesas")
        // The search field is the only text input, so it is found by its set-text action alone.
        compose.onNode(hasSetTextAction()).performTextInput("calabresa")
        waitForText("Pizza Calabresa")
        absent("Pizza Margherita")
        compose.onNode(hasSetTextAction()).performTextClearance()
        clickButton("Bebidas")
        waitForText("Refrigerante lata")
        absent("Pizza Margherita")
        // The table menu labels the all-categories chip "Todas".
        clickButton("Todas")

        click("Pizza Margherita")
        click("Grande (8 fatias)")
        click("Bacon")
        // The pizza with the large size and bacon comes to 67.90; water adds 4.00, so the comanda
        // total is 71.90.
        click("OK R$ 67.90")
        click("Água mineral")
        click("OK R$ 4.00")
        // The comanda shows a count of 2, one for each item added.
        waitForText("2")
        compose.onNodeWithContentDescription("Comanda").performClick()
        // An item with options shows them on a second line, joined by commas.
        waitForText("1x Pizza Margherita\nGrande (8 fatias), Bacon")
        waitForText("Total: R$ 71.90")
        // The second clickable "x" removes the water, so the total falls back to 67.90.
        compose.onAllNodes(hasText("x") and hasClickAction())[1].performClick()
        absent("1x Água mineral")
        waitForText("Total: R$ 67.90")
        click("Enviar para Cozinha")
        waitForText("Painel da Mesa")
        // The table's bill is read straight from the API, to check that the sent item and its
        // options reached the server.
        val conta = URL("http://127.0.0.1:8085/api/mesa/1/1/conta").readText()
        assertTrue(conta, conta.contains("Pizza Margherita (Grande (8 fatias), Bacon)") && conta.contains("67.9"))
    }

    @Test
    fun aComandaSentToAClosedTableShowsTheErrorAndKeepsItsItems() {
        joinMesa1()
        // The table is closed on the server before sending, so the send fails while the comanda
        // keeps its item.
        admin("""{"action": "fechar_mesa", "id_mesa": 1}""")
        pedir("Tiramisù")
        waitForText("Esta mesa não está aberta. Escaneie o QR Code novamente.")
        compose.onNodeWithContentDescription("Comanda").performClick()
        waitForText("1x Tiramisù")
    }

    @Test
    fun thePanelCallsTheWaiterShowsTheBillAndMessagesAndLeavesTheTable() {
        joinMesa1()
        pedir("Tiramisù", "Água mineral")
        waitForText("Painel da Mesa")
        click("Chamar Garçom")
        waitForText("Garçom chamado com sucesso!")
        click("Ver Conta")
        waitForText("1x Tiramisù")
        waitForText("1x Água mineral")
        // Tiramisù and water together come to 22.00 on the bill.
        waitForText("R$ 22.00")
        click("Fechar")
        // A message pushed to the table appears only after the panel's next poll.
        admin("""{"action": "mensagem", "id_mesa": 1, "mensagem": "Seu pedido já vai sair!"}""")
        waitPolling("Seu pedido já vai sair!")
        click("Dispensar")
        absent("Seu pedido já vai sair!")
        // Leaving the table clears the session, so home no longer offers a way back.
        click("Sair da Mesa")
        waitForText("Bem-vindo ao JaltaNia")
        absent("Voltar para a mesa: Mesa 1")
    }

    @Test
    fun theRestaurantClosingTheTableEndsTheSession() {
        joinMesa1()
        // Waits for the panel button to appear before tapping it, since the menu may still be
        // loading.
        compose.waitUntil(5_000) { compose.onAllNodes(hasContentDescription("Painel do Cliente")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Painel do Cliente").performClick()
        waitForText("Painel da Mesa")
        admin("""{"action": "fechar_mesa", "id_mesa": 1}""")
        // The panel's poll finds the table closed and shows the end-of-session notice; confirming
        // it returns home with no session left.
        waitPolling("Mesa finalizada")
        click("OK")
        waitForText("Bem-vindo ao JaltaNia")
        absent("Voltar para a mesa: Mesa 1")
    }
}
