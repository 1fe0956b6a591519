/*
 * Shows the current validation message as centered, full-width, error-colored text inside an
 * animated visibility block. The shared state is read here, so the text updates whenever AddToCart
 * or a selection change sets or clears the message.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

class ValidationErrorText(
    private val validationErrorMessage: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Text(
            text = validationErrorMessage.value ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}
