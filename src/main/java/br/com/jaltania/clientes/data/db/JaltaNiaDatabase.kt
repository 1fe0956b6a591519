/*
 * Room database holding the four cache tables at schema version 1, with no schema file exported;
 * cardapioDao serves every read and write on them.
 */
package br.com.jaltania.clientes.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        RestauranteCacheEntity::class,
        RestauranteSlugMapEntity::class,
        CategoriaCacheEntity::class,
        ProdutoCacheEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class JaltaNiaDatabase : RoomDatabase() {
    abstract fun cardapioDao(): CardapioDao
}
