/*
 * Sets the WATCHLIST_SEEDED flag to true; nothing here resets it.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

private fun setWatchlistSeededEdit(preferences: MutablePreferences) {
    preferences[PrefKeys.WATCHLIST_SEEDED] = true
}
