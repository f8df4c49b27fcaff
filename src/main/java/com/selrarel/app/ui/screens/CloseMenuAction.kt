/*
 * A no-argument callback that collapses a menu by setting its expanded flag to false.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(
    private val menuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
    }
}
