/*
 * Keeps the app's navigation closed until camera and location permissions are granted.
 * HandlePermissionsAndNavigation reads a shared permission state and shows one of four screens:
 * the main content, a rationale screen that asks again, a rationale screen whose button opens the
 * app's settings, or a splash screen that makes the first request. Each grant or denial updates
 * that state, and the function recomposes to pick the next screen. setMainContent places this gate
 * inside the app theme as the activity's content.
 */
package br.com.jaltania.clientes

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import br.com.jaltania.clientes.ui.AppNavigation
import br.com.jaltania.clientes.ui.theme.JaltaNiaTheme
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 * The opt-in is needed because the Accompanist permissions API is marked experimental.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun HandlePermissionsAndNavigation() {
    // Set once a request has been answered. A denial that leaves no rationale means the system
    // will not ask again, so only the app's settings can grant them.
    var requestAnswered by remember { mutableStateOf(false) }
    // allPermissionsGranted needs all three permissions, so granting only coarse location still
    // keeps the app on a rationale or settings screen.
    val permissionState = rememberMultiplePermissionsState(
        permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        onPermissionsResult = { requestAnswered = true }
    )

    // The branch order matters: rationale is checked before requestAnswered. After the first
    // denial the system can still ask, so the user sees the re-request screen. Once no rationale
    // is left and an answer has come, the settings branch applies. Swapping the two checks would
    // send users to settings while a normal request could still work.
    if (permissionState.allPermissionsGranted) {
        MainAppContent()
    } else if (permissionState.shouldShowRationale) {
        PermissionRationaleScreen(
            onConfirm = { permissionState.launchMultiplePermissionRequest() }
        )
    } else if (requestAnswered) {
        // The button opens the app's settings; they are read again when the app resumes.
        val context = LocalContext.current
        PermissionRationaleScreen(
            onConfirm = {
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
            }
        )
    } else {
        // Tela de carregamento ou splash screen enquanto pede as permissões
        SplashScreen(
            onPermissionsRequested = {
                permissionState.launchMultiplePermissionRequest()
            }
        )
    }
}

@Composable
fun SplashScreen(onPermissionsRequested: () -> Unit) {
    // Keyed on Unit, the effect runs once each time the splash enters composition, so
    // recomposition does not launch the request again.
    LaunchedEffect(Unit) {
        onPermissionsRequested()
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            Text("Verificando permissões...")
        }
    }
}

@Composable
fun PermissionRationaleScreen(onConfirm: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "Permissões Necessárias",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall
        )
        Spacer(Modifier.height(16.dp))
        Text(
            "Para uma experiência completa, o JaltaNia utiliza algumas permissões:\n\n" +
                    "• Câmera: para escanear o QR Code nas mesas.\n" +
                    "• Localização: para encontrar restaurantes perto de você e calcular as taxas de entrega.\n\n" +
                    "Por favor, conceda o acesso para continuar.",
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(24.dp))
        // The screen does nothing by itself; the caller's onConfirm decides whether the button
        // asks again or opens settings.
        Button(onClick = onConfirm) {
            Text("Conceder Permissões")
        }
    }
}

@Composable
fun MainAppContent() {
    // This is reached only when every requested permission is granted.
    AppNavigation()
}

/** MainActivity's content: the permission gate and then the navigation, in the app's theme. */
fun ComponentActivity.setMainContent() = setContent {
    // The whole gate, including splash and rationale screens, is drawn inside the theme.
    JaltaNiaTheme { HandlePermissionsAndNavigation() }
}
