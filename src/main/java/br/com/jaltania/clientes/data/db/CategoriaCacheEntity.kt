/*
 * Room row for one cached menu category; getCategorias sorts by ordem ascending.
 */
package br.com.jaltania.clientes.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categorias_cache")
data class CategoriaCacheEntity(
    @PrimaryKey val id: Int,
    val restauranteId: Int,
    val nome: String,
    val ordem: Int
)
