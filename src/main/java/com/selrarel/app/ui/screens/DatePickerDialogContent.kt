/*
 * Composable dialog body that draws a DatePicker bound to state; the given ColumnScope is unused,
 * and selections land in state, where the confirm action reads them.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

internal class DatePickerDialogContent(private val state: DatePickerState) : @Composable (ColumnScope) -> Unit {
    @Composable
    override operator fun invoke(scope: ColumnScope) = DatePicker(state = state)
}
