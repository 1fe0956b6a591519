/*
 * Mapping functions that turn API models into cache rows for a restaurant, its categories and
 * their products. Nesting is not copied: the caller supplies each row's parent id and, for
 * categories, the display order.
 */
package br.com.jaltania.clientes.data.mapper

import br.com.jaltania.clientes.data.db.CategoriaCacheEntity
import br.com.jaltania.clientes.data.db.ProdutoCacheEntity
import br.com.jaltania.clientes.data.db.RestauranteCacheEntity
import br.com.jaltania.clientes.data.model.Categoria
import br.com.jaltania.clientes.data.model.Produto
import br.com.jaltania.clientes.data.model.RestauranteDetalheResponse

// --- Mappers: Models → Entities (cache) ---

/** Extrai os dados de cache de um RestauranteDetalheResponse (sem o cardápio completo). */
fun RestauranteDetalheResponse.toRestauranteCacheEntity(): RestauranteCacheEntity {
    // The logo comes from the first category's first product photo. It is null when cardapio is
    // empty or that category has no products.
    val fotoUrl = cardapio.firstOrNull()?.produtos?.firstOrNull()?.fotoUrl
    return RestauranteCacheEntity(
        id = id,
        nomeFantasia = nomeFantasia,
        logoUrl = fotoUrl,
        statusAtual = statusAtual,
        timestamp = System.currentTimeMillis()
    )
}

/**
 * The ordem value is supplied by the caller and not derived here. The category's produtos list is
 * dropped, so products need their own mapping.
 */
fun Categoria.toCategoriaCacheEntity(restauranteId: Int, ordem: Int) = CategoriaCacheEntity(
    id = id,
    restauranteId = restauranteId,
    nome = nome,
    ordem = ordem
)

/**
 * The parent category id is passed in so each product row links back to its CategoriaCacheEntity.
 */
fun Produto.toProdutoCacheEntity(categoriaId: Int) = ProdutoCacheEntity(
    id = id,
    categoriaId = categoriaId,
    nome = nome,
    descricao = descricao,
    preco = preco,
    fotoUrl = fotoUrl
)
