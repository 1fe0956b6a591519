/*
 * Wraps a back-stack pop in a plain function, so it can be passed wherever a no-argument callback
 * is expected.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.navigation.NavController

internal class MenuPopBackStackAction(
    private val navController: NavController
) : () -> Unit {
    /**
     * The Boolean result is dropped, so an empty back stack goes unnoticed.
     */
    override fun invoke() { navController.popBackStack() }
}
