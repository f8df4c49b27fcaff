/*
 * Stores the picked bull id and closes the bull menu, then moves the bear off that id if they now
 * match.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class BullSelected(
    private val bullId: MutableState<String>,
    private val bullMenuOpen: MutableState<Boolean>,
    private val bearId: MutableState<String>
) : (String) -> Unit {
    /**
     * When the ids clash, the bear gets the first SCHOOLS entry unequal to the bull; if none
     * exists, first throws NoSuchElementException.
     */
    override fun invoke(it: String) {
        bullId.value = it
        bullMenuOpen.value = false
        // Keep bull and bear on different schools.
        if (bearId.value == it) bearId.value = SCHOOLS.first { s -> s != it }
    }
}
