/*
 * The JUnit runner supplies the Android environment, and the single method asserts nothing beyond
 * the 10-second wait for the welcome text. What is on screen is reported twice: as printed lines
 * and as an image.
 */
package br.com.jaltania.clientes

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.StubServers

/**
 * Starts the app as its host would: the stand-ins from stubs/ run, the permissions are granted,
 * MainActivity launches; the texts of its first screen are printed and the screen is written to
 * target/start-screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        StubServers.start()
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Bem-vindo ao JaltaNia")).fetchSemanticsNodes().isNotEmpty() }
        // A node's Text is a list, since a node can merge several texts, hence flatMap. Each text
        // is printed on its own line with a screen: prefix.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println("screen: $it") }
        // NATIVE graphics mode is what lets view.draw put real pixels into the bitmap, which takes
        // the decor view's laid-out size.
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // This is a relative path, so the file goes under the working directory's target
            // folder, which must already exist or outputStream throws.
            val png = File("target/start-screen.png")
            // PNG is lossless, so the quality value of 100 has no effect.
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen written to ${png.absolutePath}")
        }
    }
}
