/*
 * Turns an index into a key by looking up the product and applying the per-product key function.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import br.com.jaltania.clientes.data.model.Produto

internal class ProdutoItemKey(private val key: (Produto) -> Any, private val items: List<Produto>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
