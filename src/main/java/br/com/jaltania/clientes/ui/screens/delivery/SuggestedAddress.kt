/*
 * Holds an address suggestion: a display text plus its separate parts.
 */
package br.com.jaltania.clientes.ui.screens.delivery

data class SuggestedAddress(val displayAddress: String, val street: String, val number: String, val neighborhood: String, val city: String, val state: String, val postalCode: String)
