/*
 * Callable that closes the date picker by setting the shared visibility flag to false.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class CancelDatePickerAction(private val showDatePicker: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        showDatePicker.value = false
    }
}
