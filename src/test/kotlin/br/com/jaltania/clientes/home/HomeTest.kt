/*
 * Checks where the app starts in different states: logged out with its shortcuts and a saved
 * table, logged in with nothing pending, with an active order, and with items in the cart. The
 * top-level helpers api and criarPedidoAtivo place an order directly over HTTP, as another device
 * would, before the activity is relaunched. relaunch closes the scenario and starts a new
 * MainActivity, so a fresh HomeViewModel picks the start route from the current state.
 */
package br.com.jaltania.clientes.home

import androidx.test.core.app.ActivityScenario
import br.com.jaltania.clientes.AppTest
import br.com.jaltania.clientes.MainActivity
import br.com.jaltania.clientes.data.manager.MesaSession
import br.com.jaltania.clientes.data.manager.MesaSessionManager
import br.com.jaltania.clientes.ui.screens.home.HomeViewModel
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** Posts [json] to the stand-in API as the app would, with [token] as its Bearer. */
internal fun api(path: String, json: String, token: String? = null): String {
    // Every call is a POST of a JSON body to the local API on port 8085; the raw response text is
    // returned without parsing.
    val connection = URL("http://127.0.0.1:8085/api/$path").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/json")
    token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    connection.outputStream.use { it.write(json.toByteArray()) }
    // A non-2xx status makes getInputStream throw, so any API error fails the calling test at this
    // point.
    return connection.inputStream.bufferedReader().use { it.readText() }
}

/** Places a delivery order (still awaiting payment, so active) for [email] at its address 1; returns its id. */
internal fun criarPedidoAtivo(email: String): Int {
    val login = api("auth/login", """{"email":"$email","senha":"senha123"}""")
    // The token is pulled out of the raw JSON with a regex that accepts only word characters; with
    // no match, !! throws.
    val token = Regex("\"authToken\":\"(\\w+)\"").find(login)!!.groupValues[1]
    // One unit of product 104 from restaurant 1, delivered to address 1.
    val pedido = api("pedidos/delivery", """{"id_restaurante":1,"id_endereco":1,"itens":[{"produto_id":104,"quantidade":1}]}""", token)
    return Regex("\"id_pedido\":(\\d+)").find(pedido)!!.groupValues[1].toInt()
}

class HomeTest : AppTest() {

    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** A new activity, so a new HomeViewModel decides the start route. */
    private fun relaunch() {
        // The old scenario is closed first, so only one MainActivity is alive when the new one
        // starts.
        scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun loggedOutHomeLeadsToDeliveryTableLoginAndTheSavedTable() {
        // Each shortcut opens its screen, and Back returns to the home screen before the next one
        // is tried.
        click("Pedir delivery")
        waitForText("Buscar restaurante...")
        back()
        click("Escanear QR Code da mesa")
        waitForText("Escaneie o QR Code que está na sua mesa.")
        back()
        click("Já tem uma conta? Entrar")
        waitForText("Não tem uma conta? Crie sua conta")
        back()

        // The manager is a private field, read by reflection from the current HomeViewModel so a
        // table session can be written directly.
        val manager = HomeViewModel::class.java.getDeclaredField("mesaSessionManager")
            .apply { isAccessible = true }.get(hiltViewModel<HomeViewModel>()) as MesaSessionManager
        runBlocking { manager.saveSession(MesaSession(1, 1, "Mesa 1", "Ana")) }
        // With a session saved, home offers a way back to that table, and tapping it opens the
        // restaurant's menu.
        click("Voltar para a mesa: Mesa 1")
        waitForText("Cantina Bella Napoli")
    }

    @Test
    fun loggedInTheStartIsTheListAndWithAnActiveOrderItsStatus() {
        login("maria@teste.com")
        waitForText("Buscar restaurante...")
        relaunch()
        waitForText("Buscar restaurante...")

        // The order is placed outside the app; after relaunch the start route goes to that order's
        // status.
        val pedido = criarPedidoAtivo("maria@teste.com")
        relaunch()
        waitForText("Pedido #$pedido")
    }

    @Test
    fun loggedInWithItemsInTheCartTheStartIsAddressSelection() {
        // Joao's account brings items in its cart, so the next start goes straight to address
        // selection.
        login("joao@teste.com")
        waitForText("Buscar restaurante...")
        relaunch()
        waitForText("Endereço de Entrega")
    }
}
