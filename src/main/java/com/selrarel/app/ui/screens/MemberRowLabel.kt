/*
 * Draws the given keyword as one line of small-label text in a medium weight, colored with the
 * caller's accent.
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

/** Keyword label shown in a member row, tinted with the accent color. */
@Composable
internal fun MemberRowLabel(
    kw: String,
    accent: Color,
) {
    // Because the padding is on the Text itself, any background a caller draws behind this label
    // also covers the 6dp side and 2dp top and bottom space.
    Text(
        text = kw,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = accent,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.labelSmall,
    )
}
