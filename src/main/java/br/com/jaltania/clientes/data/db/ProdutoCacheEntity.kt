/*
 * Room row for one cached menu product, linked to its category through categoriaId; fotoUrl may be
 * null.
 */
package br.com.jaltania.clientes.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "produtos_cache")
data class ProdutoCacheEntity(
    @PrimaryKey val id: Int,
    val categoriaId: Int,
    val nome: String,
    val descricao: String,
    val preco: Double,
    val fotoUrl: String?
)
