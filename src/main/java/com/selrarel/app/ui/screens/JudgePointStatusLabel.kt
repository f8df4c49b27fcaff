/*
 * Shows a judge point's status as small semibold text, tinted with the colour the caller passes
 * in.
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

/** Status label badge for a judge point. */
@Composable
internal fun JudgePointStatusLabel(statusLabel: String, statusColor: Color) {
    // Padding of 8dp on each side but only 1dp vertically keeps the label low while spacing it
    // from its neighbours.
    Text(text = statusLabel, modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp),
        color = statusColor, fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelSmall)
}
