/*
 * Room row for one cached restaurante, keyed by id; categorias point back to it by restauranteId.
 */
package br.com.jaltania.clientes.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "restaurantes_cache")
data class RestauranteCacheEntity(
    @PrimaryKey val id: Int,
    val nomeFantasia: String,
    val logoUrl: String?,
    val statusAtual: String,
    val timestamp: Long
)
