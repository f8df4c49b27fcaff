/*
 * Draws a chip label that shows the given name in the medium label style, padded 8 dp horizontally
 * and 3 dp vertically.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ChipRowLabel(
    private val name: String
) {
    @Composable
    operator fun invoke() {
        Text(
            text = name,
            modifier = Modifier.padding(
                horizontal = 8.dp,
                vertical = 3.dp
            ),
            style = MaterialTheme.typography.labelMedium
        )
    }
}
