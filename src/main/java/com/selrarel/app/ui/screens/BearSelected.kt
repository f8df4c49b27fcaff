/*
 * Stores the picked bear id and closes the bear menu in one call, so picking needs no separate
 * toggle.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class BearSelected(
    private val bearId: MutableState<String>,
    private val bearMenuOpen: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(it: String) {
        bearId.value = it
        bearMenuOpen.value = false
    }
}
