/*
 * Renders an icon button that copies the given payment method's key to the clipboard. The click is
 * handed to a CopyChaveAction built from the same clipboard manager and method.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ClipboardManager
import br.com.jaltania.clientes.data.model.MetodoPagamento

internal class ChaveCopyButtonContent(
    private val clipboardManager: ClipboardManager,
    private val metodo: MetodoPagamento,
) {
    @Composable
    operator fun invoke() {
        // The key is read only when the button is clicked, not during composition.
        IconButton(onClick = CopyChaveAction(clipboardManager, metodo)) {
            Icon(
                Icons.Default.ContentCopy,
                contentDescription = "Copiar chave PIX",
            )
        }
    }
}
