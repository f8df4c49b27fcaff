/*
 * Callable that shows the date picker by setting the shared visibility flag to true.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenDatePickerAction(private val showDatePicker: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        showDatePicker.value = true
    }
}
