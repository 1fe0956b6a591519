package br.com.jaltania.clientes.ui.screens.mesa

import br.com.jaltania.clientes.data.model.ItemOpcional
import br.com.jaltania.clientes.data.model.Produto
import java.util.UUID

// Data class para representar um item DENTRO da comanda
data class ItemComanda(
    val id: UUID = UUID.randomUUID(),
    val produto: Produto,
    val quantidade: Int,
    val opcionaisSelecionados: List<ItemOpcional>,
    val precoTotal: Double
)
