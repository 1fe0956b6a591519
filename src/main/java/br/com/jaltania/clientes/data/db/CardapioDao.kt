/*
 * Caches a restaurant's menu locally with Room. Reads follow a chain: a slug resolves to a
 * restauranteId, which gives the restaurante row and its categorias sorted by ordem, and each
 * categoria id gives its produtos. Writes swap in a whole menu at once through
 * clearAndInsertCardapio. The slug map is written only by insertSlugMap and is left untouched by
 * the swap.
 */
package br.com.jaltania.clientes.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface CardapioDao {
    // REPLACE upserts the restaurante by ID.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRestaurante(restaurante: RestauranteCacheEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSlugMap(slugMap: RestauranteSlugMapEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategorias(categorias: List<CategoriaCacheEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProdutos(produtos: List<ProdutoCacheEntity>)

    /**
     * Returns null when no row has this slug.
     */
    @Query("SELECT restauranteId FROM restaurantes_cache_slug_map WHERE slug = :slug")
    suspend fun getRestauranteIdBySlug(slug: String): Int?

    @Query("SELECT * FROM restaurantes_cache WHERE id = :restauranteId")
    suspend fun getRestaurante(restauranteId: Int): RestauranteCacheEntity?

    @Query("SELECT * FROM categorias_cache WHERE restauranteId = :restauranteId ORDER BY ordem ASC")
    suspend fun getCategorias(restauranteId: Int): List<CategoriaCacheEntity>

    @Query("SELECT * FROM produtos_cache WHERE categoriaId = :categoriaId")
    suspend fun getProdutosByCategoriaId(categoriaId: Int): List<ProdutoCacheEntity>

    /**
     * Finds produtos through their categoria's restauranteId, so it must run while those
     * categorias still exist, or the old produtos stay behind.
     */
    @Query("DELETE FROM produtos_cache WHERE categoriaId IN (SELECT id FROM categorias_cache WHERE restauranteId = :restauranteId)")
    suspend fun deleteProdutosByRestauranteId(restauranteId: Int)

    @Query("DELETE FROM categorias_cache WHERE restauranteId = :restauranteId")
    suspend fun deleteCategoriasByRestauranteId(restauranteId: Int)

    /**
     * Room runs the body in one transaction, so a failing step rolls back the deletes as well.
     */
    @Transaction
    suspend fun clearAndInsertCardapio(restaurante: RestauranteCacheEntity, categorias: List<CategoriaCacheEntity>, produtos: List<ProdutoCacheEntity>) {
        deleteProdutosByRestauranteId(restaurante.id)
        deleteCategoriasByRestauranteId(restaurante.id)
        insertRestaurante(restaurante)
        // REPLACE matches on id alone, so a categoria or produto id already stored under another
        // restaurante is overwritten.
        insertCategorias(categorias)
        insertProdutos(produtos)
    }
}
