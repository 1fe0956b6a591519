/*
 * Sends the apply-coupon event through the supplied event callback whenever invoked.
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal class CheckoutApplyCouponAction(
    private val onEvent: (MenuDeliveryEvent) -> Unit
) : () -> Unit { override fun invoke() { onEvent(MenuDeliveryEvent.OnApplyCupom) } }
