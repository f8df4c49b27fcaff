package com.selrarel.app.ui.screens

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import java.time.Instant
import java.time.ZoneOffset

internal class ConfirmDatePickerAction(private val state: DatePickerState, private val onDate: (String) -> Unit, private val showDatePicker: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        // The picker reports the selected day as UTC midnight; pass it on as an ISO date (yyyy-MM-dd).
        state.selectedDateMillis?.let { millis ->
            onDate(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().toString())
        }
        // Runs whether or not a date was picked, so confirming with no selection just closes
        // without calling onDate.
        showDatePicker.value = false
    }
}
