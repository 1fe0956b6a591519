/*
 * Wraps a picked file Uri in CheckoutEvent.OnUploadComprovante and sends it to the view model's
 * onEvent.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import android.net.Uri

internal class UploadComprovanteHandler(private val viewModel: CheckoutViewModel) : Function1<Uri, Unit> {
    override fun invoke(uri: Uri) {
        viewModel.onEvent(CheckoutEvent.OnUploadComprovante(uri))
    }
}
