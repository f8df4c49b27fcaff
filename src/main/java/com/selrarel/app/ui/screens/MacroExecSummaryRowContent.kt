/*
 * Lays out one summary row: a small semibold label in the primary color, followed by the core
 * conflict text of the summary. The label keeps its natural width. The text takes the remaining
 * width and wraps within it, top-aligned with the label.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.MacroExecSummary

internal class MacroExecSummaryRowContent(private val summary: MacroExecSummary) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text("核心矛盾", fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.padding(end = 8.dp, top = 1.dp))
            // weight(1f) makes the text fill whatever width the label leaves. Line height is 1.6
            // times the bodySmall font size; for example, 12sp text gives 19.2sp lines.
            Text(summary.coreConflict, modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
                lineHeight = MaterialTheme.typography.bodySmall.fontSize * 1.6,
                color = MaterialTheme.colorScheme.onSurface)
        }
    }
}
