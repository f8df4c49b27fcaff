/*
 * Shows a MacroTldr's action as a small card: a gradient row with a rounded outline, a star glyph,
 * then a column with a dimmed label over the white action text.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.MacroTldr
import com.selrarel.app.ui.components.TechGradients

/** AI 行动建议。 */
@Composable
internal fun MacroTldrCard(tldr: MacroTldr) {
    // Background comes before padding, so the gradient also fills the padded area, clipped to 10dp
    // corners.
    Row(
        modifier =
            Modifier
                .background(
                    TechGradients.aiAccent,
                    RoundedCornerShape(10.dp),
                ).padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // With top alignment, the glyph stays level with the label when the action text wraps.
        Text(
            text = "✦",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(end = 8.dp),
        )
        // weight(1f) gives the column all width left after the glyph, so long action text wraps.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "AI 建议",
                color = Color.White.copy(alpha = 0.78f),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelSmall,
            )
            Spacer(Modifier.height(2.dp))
            // An explicit lineHeight overrides the style's own: a 12sp bodySmall gives 18sp lines.
            Text(
                text = tldr.action,
                color = Color.White,
                fontWeight = FontWeight.Medium,
                lineHeight = MaterialTheme.typography.bodySmall.fontSize * 1.5,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
