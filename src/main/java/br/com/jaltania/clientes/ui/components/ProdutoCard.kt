/*
 * Draws one menu product as a full-width card, with name, clipped description and price stacked on
 * the left and a square photo on the right. The whole card is clickable, so onClick fires wherever
 * it is tapped. A single local drawable is shown while the photo loads, when loading fails, and
 * when fotoUrl is null.
 */
package br.com.jaltania.clientes.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import br.com.jaltania.clientes.R
import br.com.jaltania.clientes.data.model.Produto
import coil.compose.AsyncImage

/**
 * Cartão de produto do cardápio: nome, descrição, preço e foto.
 */
@Composable
fun ProdutoCard(produto: Produto, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this column whatever width the fixed-size image leaves, so long
            // names wrap instead of pushing the photo off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = produto.nome, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                // Capped at two lines with an ellipsis, so descriptions of any length give cards
                // of similar height.
                Text(
                    text = produto.descricao,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(8.dp))
                // format uses the device's default locale, so a preco of 12.5 shows as R$ 12,50
                // under Portuguese and as R$ 12.50 under English.
                Text(
                    text = "R$ ${"%.2f".format(produto.preco)}",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
            }
            // Modifier order matters here: the start padding sits outside the 80 dp size, and clip
            // comes after size so it rounds the image itself, which Crop scales to fill the
            // square.
            AsyncImage(
                model = produto.fotoUrl,
                contentDescription = produto.nome,
                modifier = Modifier
                    .padding(start = 12.dp)
                    .size(80.dp)
                    .clip(RoundedCornerShape(8.dp)),
                placeholder = painterResource(R.drawable.sem_imagem),
                error = painterResource(R.drawable.sem_imagem),
                fallback = painterResource(R.drawable.sem_imagem),
                contentScale = ContentScale.Crop
            )
        }
    }
}
