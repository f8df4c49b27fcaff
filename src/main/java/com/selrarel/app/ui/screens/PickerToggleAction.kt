/*
 * Flips the shared picker open flag on each call, opening a closed picker and closing an open one.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class PickerToggleAction(private val pickerOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        pickerOpen.value = !pickerOpen.value
    }
}
