/*
 * Click callback that sends OnProdutoClicked with its bound product to the view model.
 */
package br.com.jaltania.clientes.ui.screens.mesa

import br.com.jaltania.clientes.data.model.Produto

internal class ProdutoClickAction(private val viewModel: MenuMesaViewModel, private val produto: Produto) : () -> Unit {
    override fun invoke() = viewModel.onEvent(MenuMesaEvent.OnProdutoClicked(produto))
}
