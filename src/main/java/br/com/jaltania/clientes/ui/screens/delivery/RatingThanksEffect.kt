package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class RatingThanksEffect(
    private val snackbarHostState: SnackbarHostState,
    private val navController: NavController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("Avaliação enviada. Obrigado!")
        // showSnackbar suspends until the snackbar is dismissed, so navigation waits for that plus
        // 1.5 s.
        delay(1500)
        navController.navigate(Screen.UserPanel.createRoute()) {
            // The status screen leaves the back stack, so going back from UserPanel cannot show it
            // and run this effect again.
            popUpTo(Screen.StatusPedido.route) { inclusive = true }
        }
    }
}
