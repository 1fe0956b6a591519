/*
 * Hilt module that supplies one Room database for the whole app process, backed by the file
 * jaltania_cache.db, plus the CardapioDao read from it. The private constructor means Dagger only
 * ever calls the static provider methods.
 */
package br.com.jaltania.clientes.di;

import android.content.Context;
import androidx.room.Room;
import br.com.jaltania.clientes.data.db.CardapioDao;
import br.com.jaltania.clientes.data.db.JaltaNiaDatabase;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;
import javax.inject.Singleton;

/** Room's cache of restaurants and menus. */
@Module
@InstallIn(SingletonComponent.class)
public final class DatabaseModule {
  private DatabaseModule() {
  }

  @Provides
  @Singleton
  static JaltaNiaDatabase provideDatabase(@ApplicationContext Context context) {
    return Room.databaseBuilder(context, JaltaNiaDatabase.class, "jaltania_cache.db").build();
  }

  /**
   * Unscoped, so Dagger calls this on every injection, always on the one singleton database.
   */
  @Provides
  static CardapioDao provideCardapioDao(JaltaNiaDatabase database) {
    return database.cardapioDao();
  }
}
