/*
 * Maps an index to its item's content type by applying contentType to items[index].
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal class PedidosTabContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
