/*
 * Shows the current error as a padded warning label. It reads the shared MutableState inside
 * invoke, so the label recomposes whenever the message changes.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DonateSheetErrorLabel(
    private val error: androidx.compose.runtime.MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // If the value is null, interpolation shows the text null after the sign.
        Text(
            "⚠️ ${error.value}",
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        )
    }
}
