/*
 * Function object, private to this file, returning an optional item's name as a CharSequence.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.ItemOpcional

private object ItemOpcionalNome : (ItemOpcional) -> CharSequence {
    override fun invoke(it: ItemOpcional): CharSequence = it.nome
}
