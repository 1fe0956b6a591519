/*
 * Adapts a per-product content type function to the index form that items(count) expects.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import br.com.jaltania.clientes.data.model.Produto

internal class ProdutoItemContentType(private val contentType: (Produto) -> Any?, private val items: List<Produto>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
