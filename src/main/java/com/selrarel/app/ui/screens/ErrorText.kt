/*
 * Shows the run state's error message as small padded text. Its onErrorContainer color matches the
 * errorContainer surface that TimemachineErrorSurfaceItem places it on.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.TimemachineRunState

internal class ErrorText(
    private val runState: MutableState<TimemachineRunState>,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "⚠ ${runState.value.error}",
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
