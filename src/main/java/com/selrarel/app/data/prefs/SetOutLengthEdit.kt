/*
 * Stores the given string under PrefKeys.OUT_LENGTH inside an edit.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

private fun setOutLengthEdit(preferences: MutablePreferences, v: String) {
    preferences[PrefKeys.OUT_LENGTH] = v
}
