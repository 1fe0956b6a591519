/*
 * Wraps the route string HomeViewModel sends through its channel to drive navigation.
 */
package br.com.jaltania.clientes.ui.screens.home

data class NavigationEvent(val route: String)
