/*
 * Drives the delivery flow through the Compose UI on a fixed screen size: the restaurant list and
 * its search, menu filters, product options and quantity, checkout with login, address, fee and
 * coupons, then the PIX, card-machine and manual-PIX payment paths. Private helpers chain UI
 * actions into reusable steps: abrirCardapio opens a menu, adicionar puts a product in the cart,
 * irParaConfirmacao reaches the summary, and fecharPedido carries on to the payment screen. valor
 * reads amounts back out of the summary, so the tests can check arithmetic against the fee the
 * server computed. Server-side changes are made through admin() calls, and time-based polling is
 * moved forward with Robolectric's main-looper clock.
 */
package br.com.jaltania.clientes.delivery

import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import br.com.jaltania.clientes.AppTest
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StubServers

/**
 * Fixes the emulated screen at 411 by 891 dp, so what fits on screen and what needs scrolling is
 * the same on every run.
 */
@Config(qualifiers = "w411dp-h891dp")
class DeliveryTest : AppTest() {

    @Test
    fun theListShowsTheRestaurantsTheSearchFiltersItAndATapOpensThatMenu() {
        // The list shows delivery times and marks a closed restaurant. Searching "sushi" leaves
        // Cantina Bella Napoli out, and tapping a card opens that restaurant's menu.
        click("Pedir delivery")
        waitForText("Entrega: 40-50 min")
        waitForText("Fechado")
        type("Buscar restaurante...", "sushi")
        ausente("Cantina Bella Napoli")
        click("Sushi Kaze")
        waitForText("Combinado 20 peças")
    }

    @Test
    fun theMenuFiltersAndTakesAProductOnlyWithItsMandatoryOptionsThenShowsFromCacheOffline() {
        abrirCardapio()
        type("Buscar no cardápio...", "tiramis")
        waitForText("Tiramisù")
        ausente("Pizza Margherita")
        // The search field is the only text input on the menu, so clearing it resets the search
        // before the category filter is tried.
        compose.onNode(hasSetTextAction()).performTextClearance()
        categoria("Bebidas")
        waitForText("Água mineral")
        ausente("Pizza Margherita")
        categoria("Todos")
        click("Pizza Margherita")
        // OK is tapped with no size picked, so the mandatory-option check blocks it and names the
        // missing group.
        waitForText("OK R$", substring = true).performClick()
        waitForText("Por favor, selecione os opcionais em: Tamanho.")
        click("Grande (8 fatias)")
        click("Borda recheada")
        compose.onNodeWithContentDescription("Aumentar quantidade").performClick()
        // The button's price is the base 49.90 plus the two picked options (12 and 8), doubled by
        // the quantity raised to 2: 69.90 × 2 = 139.80.
        click("OK ${reais((49.9 + 12 + 8) * 2)}")
        waitForText("Ir para Checkout (${reais(139.8)})")

        // Back on the list with the servers stopped, reopening the same menu shows the cached copy
        // and its banner.
        compose.onNodeWithContentDescription("Voltar").performClick()
        StubServers.stop()
        click("Cantina Bella Napoli")
        waitForText("Dados em cache")
        waitForText("Pizza Margherita")
    }

    @Test
    fun aLoggedOutOrderLogsInPicksTheAddressGetsTheFeeAndACouponAndOpensCheckout() {
        abrirCardapio()
        adicionar("Pizza Margherita", "Média (6 fatias)")
        adicionar("Tiramisù")
        adicionar("Água mineral")
        waitForText("Ir para Checkout", substring = true).performClick()
        type("Email", "maria@teste.com")
        type("Senha", "senha123")
        compose.onNodeWithText("Entrar").performClick()
        // Picking the saved address is what triggers the fee request.
        click(MARIA)
        waitForText("Taxa de Entrega")
        val taxa = valor("Taxa de Entrega")
        assertTrue(taxa > 0)
        assertEquals(71.9 + taxa, valor("Total"), 0.005)

        // The third clickable "x" is the remove button of the third row, the water. The total then
        // drops from 71.90 to 67.90, so that row cost 4.00.
        compose.onAllNodes(hasText("x") and hasClickAction())[2].performClick()
        ausente("1x Água mineral")
        assertEquals(67.9 + taxa, valor("Total"), 0.005)

        type("Cupom", "BEMVINDO10")
        click("Aplicar")
        waitForText("Cupom aplicado com sucesso!")
        // Another coupon while the discount row shows: the row leaves as the new one is checked.
        cupom("NATAL2023")
        waitForText("Este cupom expirou.")
        ausente("Desconto")
        cupom("BEMVINDO10")
        waitForText("Cupom aplicado com sucesso!")
        // The discount is 10% of the 67.90 items subtotal only, 6.79, not of items plus fee.
        assertEquals(-6.79, valor("Desconto"), 0.005)
        val total = valor("Total")
        assertEquals(67.9 + taxa - 6.79, total, 0.005)

        click("Confirmar Pedido")
        waitForText("Total a Pagar")
        // The payment screen's amount must be exactly the confirmed summary total, formatted by
        // reais.
        waitForText(reais(total))
    }

    @Test
    fun pixShowsTheQrCodeAndItsCodeAndThePaymentConfirmedOpensTheStatus() {
        login("maria@teste.com")
        click("Cantina Bella Napoli")
        fecharPedido()
        click("Confirmar e Continuar")
        waitForText("Pague com PIX para confirmar!")
        compose.onNodeWithContentDescription("PIX QR Code").assertExists()
        // The code sits in the only node with editable text, so it is read straight from that
        // node's semantics.
        val codigo = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))
            .fetchSemanticsNode().config[SemanticsProperties.EditableText].text
        assertTrue(codigo.startsWith("000201"))
        compose.onNodeWithContentDescription("Copiar código PIX").performClick()
        assertEquals(codigo, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())

        // Order 3 is the first order created in a test; the admin call marks its payment as
        // confirmed.
        admin("""{"action": "confirmar_pagamento", "id_pedido": $PRIMEIRO_PEDIDO}""")
        // The app checks again every 10 s of Robolectric's clock
        compose.waitUntil(30_000) {
            // Each check moves the main looper's clock forward by one second, so the app's
            // repeated status request fires without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            compose.onAllNodes(hasText("Acompanhe seu pedido")).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun theCardMachineAndTheManualPixWithItsReceiptSetTheMethodAndOpenTheStatus() {
        login("maria@teste.com")
        click("Cantina Bella Napoli")
        fecharPedido()
        click("Cartão na entrega (maquininha)")
        click("Confirmar e Continuar")
        waitForText("Pagamento: Cartão na entrega (maquininha)")

        // Back from the status screen lands on the menu with an empty cart, so the next order
        // starts fresh.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText("Buscar no cardápio...")
        ausente("Ir para Checkout", substring = true)
        ausente("Finalizando o Pedido")
        fecharPedido()
        click("PIX para a chave do restaurante (enviar comprovante)")
        waitForText("pix@bellanapoli.com.br")
        // The button starts a document picker for a result; the scenario block below intercepts
        // and answers it.
        waitForText("Selecionar Comprovante").performScrollTo().performClick()
        val arquivo = File(app.cacheDir, "comprovante.png")
        // A few fixed bytes are written to a cache file, so the resolver has something to stream
        // for the URI.
        arquivo.writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))
        val uri = Uri.parse("content://t6.comprovantes/comprovante.png")
        // Registers the provider under the URI's authority, so the resolver can answer getType for
        // it.
        Robolectric.buildContentProvider(Comprovantes::class.java).create("t6.comprovantes")
        // Opening an input stream on the URI then yields that file's bytes.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { arquivo.inputStream() }
        scenario.onActivity {
            // Consumes the pending request, checks that it is an open-document request, and
            // answers it as if the user had picked the file.
            val pedido = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pedido.intent.action)
            shadowOf(it).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        waitForText("Pagamento: PIX (comprovante)")
    }

    @Test
    fun aClosedRestaurantTakesNoItemAndAnAddressOutOfTheAreaGetsNoFee() {
        login("joao@teste.com")
        click("Burger do Porto")
        click("X-Burger da Casa")
        waitForText("Restaurante fechado no momento.")
        waitForText("OK R$", substring = true).assertIsNotEnabled()
        click("Cancelar")
        compose.onNodeWithContentDescription("Voltar").performClick()
        click("Cantina Bella Napoli")
        adicionar("Água mineral")
        irParaConfirmacao("Avenida Atlântica, 1702")
        waitForText("Endereço fora da área de entrega deste restaurante.")
        waitForText("Ir para Checkout", substring = true)
        ausente("Finalizando o Pedido")
    }

    @Test
    fun aFreeDeliveryCouponTakesOffTheFeeInTheSummaryAndTheOrder() {
        login("maria@teste.com")
        click("Sushi Kaze")
        adicionar("Combinado 20 peças")
        irParaConfirmacao()
        type("Cupom", "FRETEGRATIS")
        click("Aplicar")
        waitForText("Cupom aplicado com sucesso!")
        // valor returns the fee as a positive number, so the discount must equal its negation.
        assertEquals(-valor("Taxa de Entrega"), valor("Desconto"), 0.005)
        assertEquals(79.9, valor("Total"), 0.005)
        click("Confirmar Pedido")
        waitForText("Total a Pagar")
        waitForText(reais(79.9))
    }

    private fun abrirCardapio() {
        click("Pedir delivery")
        click("Cantina Bella Napoli")
        waitForText("Pizza Margherita")
    }

    /**
     * Finds the menu list, scrolls the product into view, taps it and any options, confirms, and
     * waits for the dialog to close.
     */
    private fun adicionar(produto: String, vararg opcionais: String) {
        // Requiring a descendant showing "R$ " makes the scroll go to the list of priced products
        // rather than some other scrollable node.
        val cardapio = hasScrollToIndexAction() and hasAnyDescendant(hasText("R$ ", substring = true))
        compose.waitUntil(10_000) { compose.onAllNodes(cardapio).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(cardapio).performScrollToNode(hasText(produto))
        click(produto)
        opcionais.forEach(::click)
        waitForText("OK R$", substring = true).performClick()
        // Waiting for the OK button to disappear keeps the next tap from landing on a dialog that
        // is still open.
        ausente("OK R$", substring = true)
    }

    /** From the menu, logged in: a water to Maria's address, confirmed, up to the payment screen. */
    private fun fecharPedido() {
        adicionar("Água mineral")
        irParaConfirmacao()
        click("Confirmar Pedido")
        waitForText("Total a Pagar")
    }

    /** The cart's button, then the address: the fee comes and the summary shows (or the fee's error). */
    private fun irParaConfirmacao(endereco: String = MARIA) {
        waitForText("Ir para Checkout", substring = true).performClick()
        click(endereco)
    }

    private fun cupom(codigo: String) {
        // Finds the coupon field by its label and replaces its text, so a previously typed code is
        // overwritten, not appended to.
        compose.onNode(hasSetTextAction() and hasText("Cupom")).performTextReplacement(codigo)
        click("Aplicar")
    }

    private fun categoria(nome: String) {
        // A category name can appear on more than one node, so the first clickable match is taken
        // once one exists.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(nome) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText(nome) and hasClickAction())[0].performClick()
    }

    /**
     * Waits up to 10 seconds until no node shows the text; if it is still there, waitUntil times
     * out and the test fails.
     */
    private fun ausente(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isEmpty() }

    /** The amount shown right after the text [rotulo] (the summary's rows). */
    private fun valor(rotulo: String): Double {
        // An empty substring matches every node that has text. The unmerged tree keeps each label
        // and its amount as separate nodes, and each node's text parts are joined into one string.
        val textos = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .map { it.config.getOrNull(SemanticsProperties.Text)?.joinToString().orEmpty() }
        // The amount is the node right after the label, e.g. "R$ 5,31" becomes "5.31" and then
        // 5.31. A label that is not found gives index -1, so the first node on screen is read
        // instead.
        return textos[textos.indexOf(rotulo) + 1].removePrefix("R$ ").replace(',', '.').toDouble()
    }

    /**
     * Formats with two decimals in the default locale, e.g. 139.8 becomes "R$ 139.80" where the
     * decimal mark is a dot.
     */
    private fun reais(valor: Double) = "R$ ${"%.2f".format(valor)}"

    private companion object {
        /** The stand-in seeds orders 1 and 2. */
        const val PRIMEIRO_PEDIDO = 3
        /**
         * The address line exactly as the address list shows it; tapping this text selects Maria's
         * saved address.
         */
        const val MARIA = "Avenida Paulista, 900 - Apto 12"
    }
}

/** The document provider behind the picker's answer: its files are PNG (their bytes are registered with the resolver). */
class Comprovantes : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every URI is reported as a PNG, which is the type the app sees for the picked receipt.
     */
    override fun getType(uri: Uri) = "image/png"
    /**
     * Queries return no cursor; the tests only need the type and the stream registered on the
     * resolver.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
}
