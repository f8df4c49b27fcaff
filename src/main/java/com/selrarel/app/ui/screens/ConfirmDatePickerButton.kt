/*
 * Composable callable rendering the date picker's confirm button, whose click reports the selected
 * day through onDate and then hides the picker.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ConfirmDatePickerButton(private val state: DatePickerState, private val onDate: (String) -> Unit, private val showDatePicker: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The action is rebuilt only when state or onDate changes, so clicks always use the
        // current picker state and callback.
        TextButton(onClick = remember(state, onDate) { ConfirmDatePickerAction(state, onDate, showDatePicker) }, content = DatePickerButtonLabels.confirmLabel)
    }
}
