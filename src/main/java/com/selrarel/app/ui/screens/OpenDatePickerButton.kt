/*
 * Composable callable rendering a text button whose remembered OpenDatePickerAction sets the
 * shared visibility flag to true; the cancel, confirm and dismiss actions set it back to false.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class OpenDatePickerButton(private val showDatePicker: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        TextButton(onClick = remember { OpenDatePickerAction(showDatePicker) }, content = DatePickerButtonLabels.openLabel)
    }
}
