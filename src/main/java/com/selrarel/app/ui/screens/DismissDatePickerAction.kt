/*
 * Callable that hides the date picker by setting the visibility flag to false.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissDatePickerAction(private val showDatePicker: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        showDatePicker.value = false
    }
}
