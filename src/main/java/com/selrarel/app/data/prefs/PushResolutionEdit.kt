package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Record a resolutionId; most recent first, de-duped, capped. */
suspend fun MutablePreferences.pushResolutionEdit(id: String) {
    // Dropping an existing id first moves it to the front instead of duplicating it.
    val current = (get(PrefKeys.RESOLUTIONS) ?: "").split(",").filter { it.isNotBlank() && it != id }
    // Capped at 30, so the oldest ids fall off the end.
    val next = (listOf(id) + current).take(30)
    set(PrefKeys.RESOLUTIONS, next.joinToString(","))
}
