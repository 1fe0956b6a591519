/*
 * Maps an index to its item's non-null key by applying key to items[index].
 */
package br.com.jaltania.clientes.ui.screens.delivery

internal class PedidosTabKeyLambda(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
