/*
 * Removes the four auth entries from mutable preferences, in a form that can be passed as a
 * DataStore edit block.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal class ClearAuthBlock : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Other keys are left untouched.
        preferences.remove(PrefKeys.AUTH_TOKEN)
        preferences.remove(PrefKeys.AUTH_USER_ID)
        preferences.remove(PrefKeys.AUTH_USER_EMAIL)
        preferences.remove(PrefKeys.AUTH_USER_NAME)
    }
}
