@file:JvmName("AuthDataStoreKt")

package br.com.jaltania.clientes.data.manager

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Store of its own for the auth data, so clearAuthData leaves the table session in mesaDataStore.
 */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "auth_prefs")
