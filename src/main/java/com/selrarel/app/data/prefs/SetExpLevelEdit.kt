/*
 * Stores the given string under PrefKeys.EXP_LEVEL inside an edit.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

private fun setExpLevelEdit(preferences: MutablePreferences, v: String) { preferences[PrefKeys.EXP_LEVEL] = v }
