/*
 * Draws one radar tab's content: its label and a monospace count side by side, with colors that
 * depend on whether the tab is active.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * cnt is printed through a string template as given, so zero or a negative value shows literally.
 */
internal data class RadarTabItemContent(
    private val active: Boolean,
    private val label: String,
    private val cnt: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                label,
                color = if (active) Color.White else MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
            )
            // A fixed 4dp gap keeps the count next to its label.
            Spacer(Modifier.width(4.dp))
            Text(
                "$cnt",
                color = if (active) Color.White.copy(alpha = 0.85f)
                        else MaterialTheme.colorScheme.outline,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
