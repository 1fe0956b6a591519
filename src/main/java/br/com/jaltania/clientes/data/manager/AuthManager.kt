/*
 * Keeps the signed-in session in the context's preferences DataStore: saveAuthData writes the
 * token and the user (as Gson JSON) in one edit. isLoggedIn exposes login state as a flow, while
 * getAuthToken and getCurrentUser read a single current snapshot. clearAuthData wipes the store.
 */
package br.com.jaltania.clientes.data.manager

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import br.com.jaltania.clientes.data.model.AuthResponse
import br.com.jaltania.clientes.data.model.User
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class AuthManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private val AUTH_TOKEN_KEY = stringPreferencesKey("auth_token")
        private val USER_DATA_KEY = stringPreferencesKey("user_data")
    }

    /**
     * Emits true only while a token is stored and re-emits on every DataStore change; the saved
     * user is not checked.
     */
    val isLoggedIn: Flow<Boolean> = context.dataStore.data
        .map { preferences -> preferences[AUTH_TOKEN_KEY] != null }

    suspend fun saveAuthData(authResponse: AuthResponse) {
        context.dataStore.edit { preferences ->
            preferences[AUTH_TOKEN_KEY] = authResponse.authToken
            preferences[USER_DATA_KEY] = Gson().toJson(authResponse.user)
        }
    }

    suspend fun getAuthToken(): String? {
        // first() reads one snapshot rather than collecting; yields null before any save or after
        // clearing.
        return context.dataStore.data.first()[AUTH_TOKEN_KEY]
    }

    suspend fun getCurrentUser(): User? {
        val userJson = context.dataStore.data.first()[USER_DATA_KEY]
        return userJson?.let { Gson().fromJson(it, User::class.java) }
    }

    suspend fun clearAuthData() {
        // clear() removes every key in this DataStore, not just the two above.
        context.dataStore.edit { preferences ->
            preferences.clear()
        }
    }
}
