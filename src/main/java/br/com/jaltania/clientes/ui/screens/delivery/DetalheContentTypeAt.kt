package br.com.jaltania.clientes.ui.screens.delivery

// Resolve o tipo de conteúdo do item na posição informada.
class DetalheContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Same lookup as the key, but passes the item at position i to contentType.
     */
    override fun invoke(i: Int) = contentType(items[i])
}
