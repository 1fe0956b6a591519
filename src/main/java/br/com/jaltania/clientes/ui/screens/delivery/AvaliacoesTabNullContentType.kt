/*
 * Returns null as the content type for any item passed in.
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal object AvaliacoesTabNullContentType : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
