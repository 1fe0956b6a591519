package br.com.jaltania.clientes.ui.screens.delivery

// Tipo de conteúdo padrão da lista: sempre nulo.
class DetalheNullContentType : (Any?) -> Nothing? {
    /**
     * Ignores the item and returns null for every position, so all items share one content type.
     */
    override fun invoke(item: Any?) = null
}
