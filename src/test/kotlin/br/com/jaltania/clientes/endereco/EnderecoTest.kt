/*
 * Walks the delivery-address screens the way the app reaches them: a menu, a product, checkout,
 * login, then address selection. One test searches the saved addresses and checks that picking one
 * brings a distance-based fee. The others fill the add-address form from a CEP lookup or a street
 * suggestion, hit the required-field and not-found errors, and check that the saved address is
 * listed next to the existing one.
 */
package br.com.jaltania.clientes.endereco

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import br.com.jaltania.clientes.AppTest
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The same tall-enough fixed screen as the delivery tests, so the form and its save button lay out
 * the same each run.
 */
@Config(qualifiers = "w411dp-h891dp")
class EnderecoTest : AppTest() {

    /** As the app leads there: a restaurant's menu, a product, checkout, login, address selection. */
    private fun openEnderecoSelection() {
        click("Pedir delivery")
        click("Cantina Bella Napoli")
        // Searching the menu first puts Tiramisù on screen without scrolling.
        type("Buscar no cardápio...", "Tiramis")
        click("Tiramisù")
        waitForText("OK R$", substring = true).performClick()
        waitForText("Ir para Checkout", substring = true).performClick()
        waitForText("Senha")
        type("Email", "maria@teste.com")
        type("Senha", "senha123")
        compose.onNodeWithText("Entrar").performClick()
        waitForText("Endereço de Entrega")
        waitForText("Avenida Paulista, 900 - Apto 12")
    }

    private fun openAddEndereco() {
        openEnderecoSelection()
        click("Adicionar Novo Endereço")
        waitForText("Adicionar Endereço")
    }

    /**
     * The field is found by its current text, so it is cleared first and then typed into again by
     * the same label.
     */
    private fun retype(label: String, value: String) {
        compose.onNode(hasSetTextAction() and hasText(label)).performTextClearance()
        type(label, value)
    }

    private fun save() = waitForText("Salvar Endereço").performScrollTo().performClick()

    @Test
    fun aPickedAddressReachesTheMenuWithItsDeliveryFee() {
        openEnderecoSelection()
        // A street with no saved match shows the empty message; a CEP prefix then finds Maria's
        // address, so the search matches CEPs too.
        type("Buscar endereço", "Vergueiro")
        waitForText("Nenhum endereço encontrado.")
        retype("Buscar endereço", "01310")
        click("Avenida Paulista, 900 - Apto 12")
        waitForText("Taxa de Entrega")
        // Avenida Paulista 900 lies about 0.21 km from the restaurant: R$ 5,00 + R$ 1,50 per km
        waitForText("R$ ${"%.2f".format(5.31)}")
    }

    @Test
    fun anAddressFilledByCepAndStreetSuggestionIsSavedAndListed() {
        openAddEndereco()
        // An unknown CEP reports an error, and a known one then fills street, district, city and
        // state.
        type("CEP", "99999999")
        waitForText("CEP não encontrado.")
        retype("CEP", "01310100")
        listOf("Avenida Paulista", "Bela Vista", "São Paulo", "SP").forEach { waitForText(it) }

        // Saving without a number fails the required-field check, and its dialog must be dismissed
        // before editing again.
        save()
        waitForText("Preencha todos os campos obrigatórios.")
        click("Tentar Novamente")

        // Picking a suggestion for a partly typed street replaces the fields the CEP filled,
        // including the district.
        type("Rua", "Rua Aug")
        click("Rua Augusta - Consolação, São Paulo - SP")
        waitForText("Consolação")
        type("Número", "500")
        save()
        waitForText("Endereço de Entrega")
        waitForText("Rua Augusta, 500")
        waitForText("Consolação - São Paulo/SP")
        // The new address is added to the list next to the existing one, not in its place.
        compose.onNodeWithText("Avenida Paulista, 900 - Apto 12").assertExists()
    }

    @Test
    fun anAddressFoundOnlyWithoutItsNumberIsSavedFromTheSuggestionPicked() {
        openAddEndereco()
        // The CEP resolves, but number 5000 does not, so saving offers suggestions; the picked one
        // is what gets saved.
        type("CEP", "01412000")
        waitForText("Jardim Paulista")
        type("Número", "5000")
        save()
        waitForText("Endereço não encontrado")
        click("Rua Augusta, 5000 - Jardim Paulista, São Paulo - SP")
        waitForText("Endereço de Entrega")
        waitForText("Rua Augusta, 5000")
        waitForText("Jardim Paulista - São Paulo/SP")
    }
}
