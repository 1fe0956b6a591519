package br.com.jaltania.clientes.ui.screens.delivery

// Resolve a chave do item na posição informada.
class DetalheKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Takes the item at position i and passes it to key; an index outside items throws.
     */
    override fun invoke(i: Int) = key(items[i])
}
