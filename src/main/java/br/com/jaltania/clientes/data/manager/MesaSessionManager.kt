/*
 * Stores the customer's table session (restaurant id, table id, table name and customer
 * identification) in the mesa_session_prefs DataStore and exposes it as a Flow. saveSession writes
 * all four keys, clearSession empties the store, and currentSession emits again after each change.
 * currentSession gives null unless all four keys are present.
 */
package br.com.jaltania.clientes.data.manager

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class MesaSessionManager @Inject constructor(
    @ApplicationContext context: Context
) {
    private val dataStore = context.mesaDataStore

    val currentSession: Flow<MesaSession?> = dataStore.data.map { prefs ->
        val idRestaurante = prefs[RESTAURANTE_ID_KEY]
        val idMesa = prefs[MESA_ID_KEY]
        val nomeMesa = prefs[NOME_MESA_KEY]
        val identificacao = prefs[IDENTIFICACAO_KEY]

        // A partly written store, e.g. one with only restaurante_id and mesa_id set, yields null
        // rather than a session with missing fields.
        if (idRestaurante != null && idMesa != null && nomeMesa != null && identificacao != null) {
            MesaSession(idRestaurante, idMesa, nomeMesa, identificacao)
        } else {
            null
        }
    }

    suspend fun saveSession(session: MesaSession) {
        // All four writes happen in one edit transaction, so collectors never see a half-saved
        // session.
        dataStore.edit { prefs ->
            prefs[RESTAURANTE_ID_KEY] = session.restauranteId
            prefs[MESA_ID_KEY] = session.mesaId
            prefs[NOME_MESA_KEY] = session.nomeMesa
            prefs[IDENTIFICACAO_KEY] = session.identificacaoCliente
        }
    }

    suspend fun clearSession() {
        // This removes every key in the store, not only the four session keys, after which
        // currentSession emits null.
        dataStore.edit { prefs ->
            prefs.clear()
        }
    }

    /**
     * Changing a key's name or type leaves earlier saved values unread, so currentSession would
     * emit null for an existing session.
     */
    companion object {
        private val RESTAURANTE_ID_KEY = intPreferencesKey("restaurante_id")
        private val MESA_ID_KEY = intPreferencesKey("mesa_id")
        private val NOME_MESA_KEY = stringPreferencesKey("nome_mesa")
        private val IDENTIFICACAO_KEY = stringPreferencesKey("identificacao_cliente")
    }
}
