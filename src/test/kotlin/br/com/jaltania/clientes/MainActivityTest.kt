/*
 * Checks MainActivity's permission flow under Robolectric. With camera and location granted, Home
 * shows its delivery and table options. After a first denial where a rationale is allowed, the
 * permissions screen appears and its button requests the same three permissions again. After a
 * denial with no rationale, that button opens the app's settings page. The denial tests grant
 * nothing; they report the result by calling onRequestPermissionsResult directly with the code of
 * the activity's own request.
 */
package br.com.jaltania.clientes

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import stubs.StubServers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Kept in the same order as the activity's request, because assertArrayEquals compares element
     * by element.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    @Test
    fun withThePermissionsGrantedTheNavigationStartsAtHome() {
        // Only this test reaches Home, so only it starts the servers and clears the saved login
        // and table.
        StubServers.start()
        clearLoginAndTable(ApplicationProvider.getApplicationContext())
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(*permissions)
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Bem-vindo ao JaltaNia")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Pedir delivery").assertExists()
        compose.onNodeWithText("Escanear QR Code da mesa").assertExists()
    }

    @Test
    fun deniedOnceTheRationaleShowsAndItsButtonAsksAgain() {
        lateinit var shadow: ShadowActivity
        lateinit var firstRequest: ShadowActivity.PermissionsRequest
        // By the time onActivity runs, the launched activity has already asked for the
        // permissions, and lastRequestedPermission is that first request.
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            shadow = shadowOf(activity)
            firstRequest = shadow.lastRequestedPermission
            assertArrayEquals(permissions, firstRequest.requestedPermissions)
            // This rationale flag for CAMERA is the only setup difference from the next test,
            // which takes the settings path instead.
            shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
            // Every permission is reported denied, under the first request's code.
            activity.onRequestPermissionsResult(
                firstRequest.requestCode, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_DENIED }
            )
        }
        compose.onNodeWithText("Permissões Necessárias").assertExists()
        compose.onNodeWithText("Conceder Permissões").performClick()
        // Lets the click's effects run before the shadow is read.
        compose.waitForIdle()
        // assertNotSame shows that the button made a new request, rather than the first one still
        // being the last.
        assertNotSame(firstRequest, shadow.lastRequestedPermission)
        assertArrayEquals(permissions, shadow.lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun deniedWithNoRationaleLeftTheButtonOpensTheAppSettings() {
        lateinit var shadow: ShadowActivity
        val scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            shadow = shadowOf(activity)
            activity.onRequestPermissionsResult(
                shadow.lastRequestedPermission.requestCode, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_DENIED }
            )
        }
        compose.onNodeWithText("Conceder Permissões").performClick()
        // nextStartedActivity is the intent the button started. Only its action is checked, not
        // its data.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.nextStartedActivity.action)
        // Closed here; the other two tests in this class do not close their scenarios.
        scenario.close()
    }
}
