/*
 * Renders badge text as semibold labelSmall in the caller's foreground color, padded 6dp
 * horizontally and 1dp vertically; this composable draws no background of its own.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun BadgeText(badgeText: String, badgeFg: Color) {
    Text(
        badgeText,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
        color = badgeFg,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelSmall,
    )
}
