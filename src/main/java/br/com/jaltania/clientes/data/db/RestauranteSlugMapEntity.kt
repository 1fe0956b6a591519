package br.com.jaltania.clientes.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Maps a slug to its restaurante ID.
 */
@Entity(tableName = "restaurantes_cache_slug_map")
data class RestauranteSlugMapEntity(
    @PrimaryKey val slug: String,
    val restauranteId: Int
)
