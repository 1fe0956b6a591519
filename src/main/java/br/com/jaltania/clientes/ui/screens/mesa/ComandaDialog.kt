package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * Comanda da mesa: lista os itens ainda não enviados, o total e o envio para a cozinha.
 */
@Composable
fun ComandaDialog(
    comanda: List<ItemComanda>,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onRemoveItem: (ItemComanda) -> Unit,
    isLoading: Boolean
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.large) {
            Column(modifier = Modifier.padding(24.dp)) {
                Text("Sua Comanda", style = MaterialTheme.typography.headlineSmall)
                Spacer(modifier = Modifier.height(16.dp))
                if (comanda.isEmpty()) {
                    Text("Sua comanda está vazia.", style = MaterialTheme.typography.bodyLarge)
                } else {
                    LazyColumn(
                        modifier = Modifier.weight(1f, fill = false),
                        content = ComandaListContent(comanda = comanda, onRemoveItem = onRemoveItem)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = "Total: R$ ${"%.2f".format(comanda.sumOf { it.precoTotal })}",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDismiss) { Text("Fechar") }
                    Spacer(modifier = Modifier.width(8.dp))
                    Button(onClick = onConfirm, enabled = comanda.isNotEmpty() && !isLoading) {
                        ComandaButtonContent(isLoading).run { invoke() }
                    }
                }
            }
        }
    }
}

/**
 * A chave de cada linha é o id do item, único mesmo para itens iguais.
 */
internal object ComandaItemKey : (ItemComanda) -> Any {
    override fun invoke(item: ItemComanda): Any = item.id
}

internal class ComandaRemoveAction(
    private val onRemoveItem: (ItemComanda) -> Unit,
    private val item: ItemComanda
) : () -> Unit {
    override fun invoke() = onRemoveItem(item)
}
