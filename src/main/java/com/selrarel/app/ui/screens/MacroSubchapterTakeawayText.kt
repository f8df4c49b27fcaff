/*
 * Composable content that shows a subchapter's takeaway as medium-weight small body text in the
 * on-surface color.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.selrarel.app.data.model.Subchapter

internal class MacroSubchapterTakeawayText(private val sub: Subchapter) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(sub.takeaway,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
            lineHeight = MaterialTheme.typography.bodySmall.fontSize * 1.55,
        )
    }
}
