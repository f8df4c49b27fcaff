/*
 * Shows a scenario badge string as semibold labelMedium text with 8dp horizontal and 2dp vertical
 * padding; no color is passed, so the text takes the surrounding content color.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun ScenarioBadge(badge: String) {
    Text(
        badge,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelMedium,
    )
}
