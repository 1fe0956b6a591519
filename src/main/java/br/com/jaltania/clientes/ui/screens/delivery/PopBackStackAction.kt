/*
 * Pops the top back-stack entry when invoked. If nothing can be popped, the false result is
 * ignored.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavController

internal class PopBackStackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
