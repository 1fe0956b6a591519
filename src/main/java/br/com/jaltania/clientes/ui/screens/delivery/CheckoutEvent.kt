/*
 * Defines the single event the payment screen sends to CheckoutViewModel, carrying the Uri of the
 * chosen file.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import android.net.Uri

/**
 * Eventos da tela de pagamento enviados ao CheckoutViewModel.
 */
sealed interface CheckoutEvent {
    data class OnUploadComprovante(val uri: Uri) : CheckoutEvent
}
