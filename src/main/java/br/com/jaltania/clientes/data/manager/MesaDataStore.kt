/*
 * Provides one Preferences DataStore named mesa_session_prefs as a Context extension; the delegate
 * keeps a single instance per process.
 */
@file:JvmName("MesaDataStoreKt")

package br.com.jaltania.clientes.data.manager

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.mesaDataStore: DataStore<Preferences> by preferencesDataStore(name = "mesa_session_prefs")
