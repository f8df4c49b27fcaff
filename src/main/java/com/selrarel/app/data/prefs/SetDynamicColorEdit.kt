/*
 * Writes the dynamic-color flag into preferences being edited.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

private fun setDynamicColorEdit(preferences: MutablePreferences, on: Boolean) {
    preferences[PrefKeys.DYNAMIC_COLOR] = on
}
