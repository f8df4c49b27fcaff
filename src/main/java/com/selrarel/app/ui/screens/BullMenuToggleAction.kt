/*
 * Flips the shared bull-menu open flag on each call, opening a closed menu and closing an open
 * one.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class BullMenuToggleAction(private val bullMenuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        bullMenuOpen.value = !bullMenuOpen.value
    }
}
