/*
 * Composable callable that renders a text button which hides the date picker; its click handler is
 * a remembered CancelDatePickerAction that holds the same visibility flag.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CancelDatePickerButton(private val showDatePicker: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        TextButton(onClick = remember { CancelDatePickerAction(showDatePicker) }, content = DatePickerButtonLabels.cancelLabel)
    }
}
