/*
 * Names the two checkout stages, ITENS and CONFIRMACAO, in declaration order.
 */
package br.com.jaltania.clientes.ui.screens.delivery

enum class CheckoutStep {
    ITENS,
    CONFIRMACAO
}
