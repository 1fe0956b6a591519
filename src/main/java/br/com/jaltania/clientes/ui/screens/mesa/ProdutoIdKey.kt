/*
 * Maps a product to its id for use as a lazy list item key.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import br.com.jaltania.clientes.data.model.Produto

internal object ProdutoIdKey : (Produto) -> Any {
    override fun invoke(produto: Produto): Any = produto.id
}
