/*
 * Copies the payment method's chave to the clipboard when invoked, so it can be passed directly as
 * a click callback.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import br.com.jaltania.clientes.data.model.MetodoPagamento

internal class CopyChaveAction(
    private val clipboardManager: ClipboardManager,
    private val metodo: MetodoPagamento,
) : () -> Unit {
    override fun invoke() {
        // A null chave is copied as an empty string, replacing what the clipboard held.
        clipboardManager.setText(AnnotatedString(metodo.chave ?: ""))
    }
}
