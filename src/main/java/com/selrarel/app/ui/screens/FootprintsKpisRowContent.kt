/*
 * Shows the pos, neu and cau stance counts of a HistoryKpi in one row, as bold monospace numbers
 * split by outline-colored slashes. As a composable function object, it fits any @Composable () ->
 * Unit slot.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.selrarel.app.data.model.HistoryKpi

internal class FootprintsKpisRowContent(
    private val kpi: HistoryKpi,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Bottom alignment lines up the lower edges of the titleLarge numbers with the smaller
        // titleMedium slashes.
        Row(verticalAlignment = Alignment.Bottom) {
            // The pos count uses a fixed green rather than a theme color, so it looks the same in
            // light and dark themes. Monospace gives every digit the same width, so the numbers
            // stay aligned.
            Text(
                kpi.stancePos.toString(),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF52C41A),
                fontFamily = FontFamily.Monospace
            )
            Text(
                " / ",
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.titleMedium
            )
            // The neu count takes the theme's onSurface color, so it reads as the plain middle
            // value between the two colored counts.
            Text(
                kpi.stanceNeu.toString(),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
                fontFamily = FontFamily.Monospace
            )
            Text(
                " / ",
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.titleMedium
            )
            // The cau count uses a fixed amber, which also ignores the theme.
            Text(
                kpi.stanceCau.toString(),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = Color(0xFFFAAD14),
                fontFamily = FontFamily.Monospace
            )
        }
    }
}
