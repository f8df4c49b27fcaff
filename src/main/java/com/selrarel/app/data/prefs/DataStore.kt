package com.selrarel.app.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.selrarelStore: DataStore<Preferences> by preferencesDataStore(name = "selrarel_prefs")

/** The one preferences file behind [SelrarelPrefs]. */
fun Context.getDataStore(): DataStore<Preferences> = selrarelStore
