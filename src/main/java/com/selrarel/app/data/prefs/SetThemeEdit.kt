/*
 * Saves a ThemeMode as a lowercase string under PrefKeys.THEME.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

import com.selrarel.app.ui.theme.ThemeMode

// DataStore Preferences.edit{} 作用域里的私有帮手。
private fun setThemeEdit(preferences: MutablePreferences, mode: ThemeMode) {
    // This when has no else branch, so any new ThemeMode case needs its own string here.
    preferences[PrefKeys.THEME] = when (mode) {
        ThemeMode.System -> "system"; ThemeMode.Light -> "light"
        ThemeMode.Dark -> "dark"; ThemeMode.Reader -> "reader"
    }
}
