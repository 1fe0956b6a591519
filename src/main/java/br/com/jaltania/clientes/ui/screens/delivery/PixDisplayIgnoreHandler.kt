/*
 * A stateless String callback that discards its argument, for callers that require a handler.
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal object PixDisplayIgnoreHandler : Function1<String, Unit> {
    override fun invoke(it: String) {}
}
