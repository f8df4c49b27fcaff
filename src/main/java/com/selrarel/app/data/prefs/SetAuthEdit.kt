/*
 * Writes the auth token and the user id, email and name into preferences, storing the id as a
 * string.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setAuthEdit(token: String, userId: Int, email: String, name: String) {
    set(PrefKeys.AUTH_TOKEN, token)
    set(PrefKeys.AUTH_USER_ID, userId.toString())
    set(PrefKeys.AUTH_USER_EMAIL, email)
    set(PrefKeys.AUTH_USER_NAME, name)
}
