/*
 * Draws one stance filter chip's content as a row holding a label and that stance's count, taken
 * from a shared counts map by the key k. The active flag switches both texts to white. Otherwise
 * the label uses the chip's own color and the count uses the theme outline color. The class is a
 * @Composable () -> Unit, so an instance can be passed directly as a chip's content.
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

internal class StanceChipContent(
    private val active: Boolean,
    private val color: Color,
    private val label: String,
    private val counts: Map<String, Int>,
    private val k: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Active chips use white text, so the caller is expected to fill them with a colored
            // background.
            Text(
                label,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                color = if (active) Color.White else color,
            )
            Spacer(Modifier.width(4.dp))
            // A key absent from counts shows as 0; for example, counts {"bull": 3} with k "bear"
            // renders "0" rather than failing.
            val count = counts[k] ?: 0
            Text(
                "$count",
                style = MaterialTheme.typography.labelSmall,
                color = if (active) Color.White.copy(alpha = 0.85f)
                        else MaterialTheme.colorScheme.outline,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}
