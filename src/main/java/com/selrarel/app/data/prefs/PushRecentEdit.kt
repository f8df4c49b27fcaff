package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Record a recent item; most recent first, de-duped, capped at 12. */
suspend fun MutablePreferences.pushRecentEdit(item: String) {
    val current = (get(PrefKeys.RECENT) ?: "").split(",").filter { it.isNotBlank() && it != item }
    // Example: stored "a,b" and pushing "b" gives "b,a"; a 13th entry drops the oldest.
    val next = (listOf(item) + current).take(12)
    set(PrefKeys.RECENT, next.joinToString(","))
}
