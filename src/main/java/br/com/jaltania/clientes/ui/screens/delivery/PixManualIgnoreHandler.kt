/*
 * A stateless String callback that ignores its argument and has no side effects.
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal object PixManualIgnoreHandler : Function1<String, Unit> {
    override fun invoke(it: String) {}
}
