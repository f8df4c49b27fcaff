/*
 * Sets the ONBOARDED flag to true; nothing here clears it.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

private fun setOnboardedEdit(preferences: MutablePreferences) {
    preferences[PrefKeys.ONBOARDED] = true
}
