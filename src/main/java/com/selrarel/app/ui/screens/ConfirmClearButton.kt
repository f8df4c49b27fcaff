package com.selrarel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Dismiss button of the clear-chat dialog.
internal fun ConfirmClearButton(confirmClear: MutableState<Boolean>): @Composable () -> Unit = {
    TextButton(
        onClick = { confirmClear.value = false },
        content = { Text("取消") },
    )
}
