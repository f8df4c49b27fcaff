/*
 * Flips the shared bear-menu open flag on each call, opening a closed menu and closing an open
 * one.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class BearMenuToggleAction(private val bearMenuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        bearMenuOpen.value = !bearMenuOpen.value
    }
}
