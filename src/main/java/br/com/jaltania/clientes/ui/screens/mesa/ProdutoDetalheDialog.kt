package br.com.jaltania.clientes.ui.screens.mesa

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import br.com.jaltania.clientes.R
import br.com.jaltania.clientes.data.model.GrupoOpcional
import br.com.jaltania.clientes.data.model.ItemOpcional
import br.com.jaltania.clientes.data.model.Produto
import coil.compose.AsyncImage

/**
 * Diálogo de detalhes do produto: foto, descrição, grupos de opcionais, quantidade e o botão que
 * adiciona ao carrinho. Com o restaurante fechado o botão fica desabilitado.
 */
@Composable
fun ProdutoDetalheDialog(
    produto: Produto,
    onDismiss: () -> Unit,
    isRestauranteFechado: Boolean,
    onAddToCart: (Produto, Int, List<ItemOpcional>) -> Unit
) {
    val quantidade = remember(produto) { mutableIntStateOf(1) }
    val selecoesPorGrupo = remember(produto) { mutableStateMapOf<Int, List<ItemOpcional>>() }
    val validationErrorMessage = remember(produto) { mutableStateOf<String?>(null) }
    val precoTotal = remember(produto) {
        derivedStateOf { (produto.preco + selecoesPorGrupo.values.flatten().sumOf { it.precoAdicional }) * quantidade.intValue }
    }

    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(16.dp)) {
            Column(modifier = Modifier.padding(vertical = 16.dp)) {
                LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
                    item {
                        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                            AsyncImage(
                                model = produto.fotoUrl,
                                contentDescription = produto.nome,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(180.dp)
                                    .clip(RoundedCornerShape(12.dp)),
                                placeholder = painterResource(R.drawable.sem_imagem),
                                error = painterResource(R.drawable.sem_imagem),
                                fallback = painterResource(R.drawable.sem_imagem),
                                contentScale = ContentScale.Crop
                            )
                            Spacer(Modifier.height(12.dp))
                            Text(produto.nome, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(4.dp))
                            Text(produto.descricao, style = MaterialTheme.typography.bodyMedium)
                            Spacer(Modifier.height(8.dp))
                            Text(
                                "R$ ${"%.2f".format(produto.preco)}",
                                style = MaterialTheme.typography.titleMedium,
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                    }
                    ProdutoDetalheLazyColumn(produto, selecoesPorGrupo, validationErrorMessage)(this)
                }

                AnimatedVisibility(visible = validationErrorMessage.value != null) {
                    ValidationErrorText(validationErrorMessage)(this)
                }

                if (isRestauranteFechado) {
                    Text(
                        "Restaurante fechado no momento.",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        color = MaterialTheme.colorScheme.error
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = DecrementQuantity(quantidade)) {
                        Icon(Icons.Default.Remove, contentDescription = "Diminuir quantidade")
                    }
                    Text("${quantidade.intValue}", style = MaterialTheme.typography.titleLarge)
                    IconButton(onClick = IncrementQuantity(quantidade)) {
                        Icon(Icons.Default.Add, contentDescription = "Aumentar quantidade")
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextButton(onClick = onDismiss) { Text("Cancelar") }
                    Spacer(Modifier.width(8.dp))
                    Button(
                        onClick = AddToCart(onAddToCart, produto, selecoesPorGrupo, validationErrorMessage, quantidade),
                        enabled = !isRestauranteFechado
                    ) {
                        AddToCartLabel(precoTotal)(this)
                    }
                }
            }
        }
    }
}

/**
 * Um grupo de opcionais. Seleção única (maxSelecoes 1) usa RadioButton; as demais usam Checkbox e
 * não passam de maxSelecoes.
 */
@Composable
fun GrupoOpcionalItem(
    grupo: GrupoOpcional,
    selecao: List<ItemOpcional>,
    modifier: Modifier? = null,
    onSelectionChanged: (List<ItemOpcional>) -> Unit
) {
    val selecaoUnica = grupo.maxSelecoes == 1
    Column(modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(grupo.nome, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            if (grupo.obrigatorio == 1) {
                Text("Obrigatório", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.error)
            }
        }
        Text(
            text = when {
                selecaoUnica -> "Escolha 1 opção"
                grupo.maxSelecoes > 1 -> "Escolha até ${grupo.maxSelecoes} opções"
                else -> "Escolha as opções"
            },
            style = MaterialTheme.typography.bodySmall
        )
        grupo.itens.filter { it.ativo == 1 }.forEach { opcional ->
            val selecionado = selecao.any { it.id == opcional.id }
            val onClick = {
                val novasSelecoes = when {
                    selecaoUnica -> if (selecionado && grupo.obrigatorio != 1) emptyList<ItemOpcional>() else listOf(opcional)
                    selecionado -> selecao.filter { it.id != opcional.id }
                    grupo.maxSelecoes > 0 && selecao.size >= grupo.maxSelecoes -> selecao
                    else -> selecao + opcional
                }
                onSelectionChanged(novasSelecoes)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(selected = selecionado, onClick = onClick),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (selecaoUnica) {
                    RadioButton(selected = selecionado, onClick = onClick)
                } else {
                    Checkbox(checked = selecionado, onCheckedChange = { onClick() })
                }
                Text(opcional.nome, modifier = Modifier.weight(1f))
                if (opcional.precoAdicional > 0) {
                    Text("+ R$ ${"%.2f".format(opcional.precoAdicional)}", style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

/**
 * Nomes dos grupos obrigatórios com menos seleções que o mínimo (pelo menos uma).
 */
fun getMissingMandatoryGroups(produto: Produto, selecoesPorGrupo: Map<Int, List<ItemOpcional>>): List<String> =
    produto.gruposOpcionais
        .filter { grupo -> grupo.obrigatorio == 1 && (selecoesPorGrupo[grupo.id]?.size ?: 0) < maxOf(grupo.minSelecoes, 1) }
        .map { it.nome }
