/*
 * Copies the qrCode text of the PIX response to the clipboard when invoked, so it can serve
 * directly as a no-argument click callback.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import br.com.jaltania.clientes.data.model.GerarPixResponse

internal class CopyPixCodeAction(
    private val clipboardManager: ClipboardManager,
    private val pixData: GerarPixResponse,
) : () -> Unit {
    override fun invoke() {
        // This replaces any previous clipboard content.
        clipboardManager.setText(AnnotatedString(pixData.qrCode))
    }
}
