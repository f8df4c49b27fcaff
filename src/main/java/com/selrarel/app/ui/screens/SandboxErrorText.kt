/*
 * Shows the message held in the nullable state as small text in the on-error-container color,
 * prefixed with a warning sign.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SandboxErrorText(
    private val error: MutableState<String?>
) {
    @Composable
    operator fun invoke() {
        // Reading error.value here ties recomposition to that holder. A null value is rendered by
        // string interpolation as the word null.
        Text("⚠ ${error.value}",
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall)
    }
}
