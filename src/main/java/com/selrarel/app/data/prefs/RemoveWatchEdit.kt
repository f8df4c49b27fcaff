/*
 * Removes an entry from the watchlist set and marks the watchlist as seeded.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.removeWatchEdit(entry: String) {
    set(PrefKeys.WATCHLIST, (get(PrefKeys.WATCHLIST) ?: emptySet()) - entry)
    set(PrefKeys.WATCHLIST_SEEDED, true)
}
