/*
 * Runs the authentication flows end to end on AppTest: login, sign-up and e-mail verification,
 * against the accounts StubServers seeds. A confirmed account logs in to the restaurant list, or
 * to its orders once criarPedidoAtivo has given it an active order. The unconfirmed account lands
 * on verification, and a sign-up either opens verification or shows the server's duplicate
 * message. Verification codes come from StubServers.codigoEmail, so a test can enter the right one
 * or one that is surely wrong.
 */
package br.com.jaltania.clientes.auth

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.stringPreferencesKey
import br.com.jaltania.clientes.AppTest
import br.com.jaltania.clientes.data.manager.dataStore
import br.com.jaltania.clientes.home.criarPedidoAtivo
import com.google.firebase.messaging.FirebaseMessaging
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test
import stubs.StubServers

class AuthTest : AppTest() {

    private fun entrar() = compose.onNodeWithText("Entrar").performClick()

    /**
     * Reaches sign-up through Login's link, because the Home screen the tests start on only links
     * to Login.
     */
    private fun cadastrar(email: String, cpf: String) {
        click("Já tem uma conta? Entrar")
        click("Não tem uma conta? Crie sua conta")
        type("Nome completo", "Paula Lima")
        type("Email", email)
        type("Senha", "senha123")
        type("CPF", cpf)
        type("Telefone", "11987654321")
        // performScrollTo scrolls the form until the Cadastrar button is shown, then clicks it.
        waitForText("Cadastrar").performScrollTo().performClick()
    }

    /** ana@teste.com is not confirmed: logging in opens verification and sends her a new code. */
    private fun verificacaoDaAna() {
        login("ana@teste.com")
        waitForText("Enviamos um código de 6 dígitos para ana@teste.com.")
    }

    private fun codigo(valor: String) {
        // performTextReplacement replaces the field's whole content, so a second code does not
        // append to the first.
        compose.onNode(hasSetTextAction() and hasText("Código")).performTextReplacement(valor)
        click("Verificar")
    }

    @Test
    fun goodCredentialsSaveTheTokenSendTheDeviceAndOpenTheRestaurantList() {
        // System.out is swapped for a buffer because the device registration is only observable
        // through the line printed during the login. The finally restores it even when a wait
        // times out.
        val saida = ByteArrayOutputStream()
        val original = System.out
        System.setOut(PrintStream(saida, true))
        try {
            login("maria@teste.com")
            waitForText("Buscar restaurante...")
            // token.result reads the Task's result directly, which requires the task to have
            // already completed.
            val token = FirebaseMessaging.getInstance().token.result
            compose.waitUntil(10_000) { saida.toString().contains("Dispositivo registrado para maria@teste.com: $token") }
        } finally {
            System.setOut(original)
        }
        // Checked after System.out is restored: a token must now be stored under auth_token in the
        // app's DataStore.
        assertNotNull(runBlocking { app.dataStore.data.first()[stringPreferencesKey("auth_token")] })
    }

    @Test
    fun withAnActiveOrderLoginOpensThePanelAtItsOrders() {
        criarPedidoAtivo("maria@teste.com")
        login("maria@teste.com")
        waitForText("Minha Conta")
        // The Pedidos tab must be the selected one, not merely present.
        compose.onNode(hasText("Pedidos") and isSelected()).assertExists()
    }

    @Test
    fun blankFieldsAreRefusedWithoutARequestAndAWrongPasswordShowsItsMessage() {
        click("Já tem uma conta? Entrar")
        type("Email", "maria@teste.com")
        entrar()
        waitForText("E-mail e senha são obrigatórios.")
        // a request would answer within this time and replace the message
        Thread.sleep(500)
        compose.onNodeWithText("E-mail e senha são obrigatórios.").assertExists()

        type("Senha", "errada")
        entrar()
        waitForText("E-mail ou senha inválidos.")
    }

    @Test
    fun theRightCodeShowsTheSuccessAndThenLoginWithTheEmailFilledIn() {
        verificacaoDaAna()
        codigo(StubServers.codigoEmail("ana@teste.com"))
        waitForText("Conta verificada!")
        // The login screen should show the verified e-mail already in its editable field, so the
        // wait looks for a text-input node holding it.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasSetTextAction() and hasText("ana@teste.com")).fetchSemanticsNodes().isNotEmpty()
        }
        type("Senha", "senha123")
        entrar()
        waitForText("Buscar restaurante...")
    }

    @Test
    fun aShortOrWrongCodeShowsTheError() {
        verificacaoDaAna()
        codigo("123")
        waitForText("O código deve ter 6 dígitos.")
        // Picks a six-digit code that cannot be the right one: 000000, unless that happens to be
        // the real code, in which case 111111.
        codigo(if (StubServers.codigoEmail("ana@teste.com") == "000000") "111111" else "000000")
        waitForText("Código de verificação inválido.")
    }

    @Test
    fun aNewAccountOpensVerification() {
        cadastrar("paula@teste.com", "86288366757")
        waitForText("Enviamos um código de 6 dígitos para paula@teste.com.")
    }

    @Test
    fun anEmailInUseShowsTheServersMessage() {
        cadastrar("maria@teste.com", "86288366757")
        // Uses the same CPF as the new-account test, together with an e-mail that already has an
        // account, so the server refuses the sign-up.
        waitForText("CPF ou E-mail já estão em uso.")
    }
}
