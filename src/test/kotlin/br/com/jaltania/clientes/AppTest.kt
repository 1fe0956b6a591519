/*
 * Base class for Robolectric UI tests that drive MainActivity through Compose semantics with a
 * paused main looper. Before each test it restarts StubServers, grants the camera and location
 * permissions, wipes both DataStores and launches the activity, then waits for Home's welcome
 * text. After each test the scenario is closed. Subclasses use the helpers to wait for text,
 * click, type and log in, to reach the app's ViewModels and repository, and to post JSON to the
 * servers' admin endpoint.
 */
package br.com.jaltania.clientes

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import br.com.jaltania.clientes.data.manager.dataStore
import br.com.jaltania.clientes.data.manager.mesaDataStore
import br.com.jaltania.clientes.data.repository.DeliveryRepository
import br.com.jaltania.clientes.ui.screens.auth.AuthViewModel
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import stubs.StubServers

/**
 * The app as a person meets it: fresh stand-ins (seeded again for each test), the permissions
 * granted, nobody logged in, no table session, then MainActivity launched.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    /**
     * An empty compose rule launches nothing itself; it finds the Compose content of the activity
     * that launchApp starts.
     */
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var scenario: ActivityScenario<MainActivity>
    val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun launchApp() {
        // Stopping first means a server left running by an earlier test or class is replaced
        // rather than reused.
        StubServers.stop()
        StubServers.start()
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Cleared before launch, so the activity reads no saved login and no table session at
        // startup.
        clearLoginAndTable(app)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Every test starts from Home. If the welcome text never appears within the default wait,
        // the test fails here.
        waitForText("Bem-vindo ao JaltaNia")
    }

    @After
    fun closeApp() = scenario.close()

    /** Waits (the app's calls go to the stand-ins on other threads) until [text] shows. */
    fun waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000): SemanticsNodeInteraction {
        compose.waitUntil(timeoutMillis) {
            compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
        }
        // When several nodes match, the first one found is returned, so callers that need one
        // particular node must use a text only it has.
        return compose.onAllNodes(hasText(text, substring = substring))[0]
    }

    fun click(text: String) = waitForText(text).performClick()

    /** Types into the text field labelled [label], once it shows. */
    fun type(label: String, value: String) {
        // hasText also matches a text field's label, so this selects the editable field labelled
        // by it. performTextInput fails if more than one node matches.
        val field = hasSetTextAction() and hasText(label)
        compose.waitUntil(10_000) { compose.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(field).performTextInput(value)
    }

    /** Logs in through Home's login link and the Login screen. */
    fun login(email: String, senha: String = "senha123") {
        click("Já tem uma conta? Entrar")
        type("Email", email)
        type("Senha", senha)
        // This is an exact match, so the Home link whose text contains Entrar does not count.
        compose.onNodeWithText("Entrar").performClick()
    }

    /** The ViewModel that the screens get from Hilt, for reaching what the app's DI built. */
    inline fun <reified VM : ViewModel> hiltViewModel(): VM {
        lateinit var vm: VM
        // onActivity runs the block on the main thread and returns after it, so vm is assigned
        // before the return. The instance comes from the activity's own ViewModelStore.
        scenario.onActivity { vm = ViewModelProvider(it)[VM::class.java] }
        return vm
    }

    /** The DeliveryRepository that the app's DI built. */
    fun repository(): DeliveryRepository {
        val vm = hiltViewModel<AuthViewModel>()
        // The private field deliveryRepository is read through reflection, so renaming that
        // property in AuthViewModel breaks this helper at run time, not at compile time.
        val field = AuthViewModel::class.java.getDeclaredField("deliveryRepository").apply { isAccessible = true }
        return field.get(vm) as DeliveryRepository
    }

    /** The restaurant's side of the stand-in API (see stubs/README.md). */
    fun admin(json: String): String {
        // Posts the JSON body to the servers' admin endpoint and returns the response body as
        // text. An error status makes inputStream throw, which fails the calling test.
        val connection = URL("http://127.0.0.1:8085/admin").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}

/** Nobody logged in and no table session (the DataStores outlive a test's Application). */
fun clearLoginAndTable(app: Application) = runBlocking {
    app.dataStore.edit { it.clear() }
    app.mesaDataStore.edit { it.clear() }
}
