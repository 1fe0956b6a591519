/*
 * Callback that sends OnShowComanda to the view model when invoked.
 */
package br.com.jaltania.clientes.ui.screens.mesa

internal class ShowComandaAction(private val viewModel: MenuMesaViewModel) : () -> Unit {
    override fun invoke() = viewModel.onEvent(MenuMesaEvent.OnShowComanda)
}
