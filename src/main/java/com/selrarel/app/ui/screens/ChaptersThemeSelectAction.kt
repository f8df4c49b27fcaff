/*
 * Click action that sets the shared selected theme to this one, so tapping it again leaves it
 * selected.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ChaptersThemeSelectAction(
    private val theme: String,
    private val selectedThemeDelegate: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        selectedThemeDelegate.value = theme
    }
}
