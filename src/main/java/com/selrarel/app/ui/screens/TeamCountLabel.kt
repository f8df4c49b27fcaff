/*
 * Wraps a count string in a composable object that can fill any @Composable () -> Unit slot,
 * rendering it as medium-weight labelSmall text with tight padding.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 计数标签。[highlight] 为真时文字用 onPrimaryContainer，否则用 onSurfaceVariant。
 */
class TeamCountLabel(private val highlight: Boolean, private val count: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both colors are read from MaterialTheme during composition, so the label follows the
        // surrounding theme.
        Text(
            count, modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
            color = if (highlight) MaterialTheme.colorScheme.onPrimaryContainer
                    else MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.Medium, style = MaterialTheme.typography.labelSmall,
        )
    }
}
