/*
 * Click action that stores this theme in the shared selected-theme state, so tapping it again
 * keeps it selected.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class CompanyThemeSelectAction(
    private val theme: String,
    private val selectedThemeDelegate: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        selectedThemeDelegate.value = theme
    }
}
