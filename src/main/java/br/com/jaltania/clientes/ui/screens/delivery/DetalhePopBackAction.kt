package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavController

/**
 * # Ação para retorno de navegação
 *
 * @property navController Controlador responsável por navegação entre componentes
 */
internal class DetalhePopBackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        // popBackStack returns false when there is nothing to pop; that result is ignored.
        navController.popBackStack()
    }
}
