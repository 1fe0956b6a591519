/*
 * Returns null for every item, so all rows share one content type.
 */
package br.com.jaltania.clientes.ui.screens.mesa

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
