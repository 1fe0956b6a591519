/*
 * Shows a row's content that is either a progress spinner, while an order is being sent, or a text
 * label otherwise, based on the flag fixed at construction.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComandaButtonContent(private val isSendingOrder: Boolean) {
    @Composable
    fun RowScope.invoke() {
        if (isSendingOrder) {
            // The spinner is 24dp and uses the theme's onPrimary color, the color meant for
            // content drawn over the primary color.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            Text("Enviar para Cozinha")
        }
    }
}
