/*
 * Stores the given string under PrefKeys.PRIMARY_SCHOOL inside an edit.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

private fun setPrimarySchoolEdit(preferences: MutablePreferences, s: String) {
    preferences[PrefKeys.PRIMARY_SCHOOL] = s
}
