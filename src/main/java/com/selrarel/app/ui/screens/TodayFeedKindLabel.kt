/*
 * Draws a feed item's kind as small, medium-weight text in the caller's color, padded 6dp on the
 * sides and 2dp top and bottom, with no background or border of its own.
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
internal fun TodayFeedKindLabel(
    kindLabel: String,
    kindFg: Color,
) {
    // The padding sits in the Text's own modifier, so it widens the label's bounds rather than
    // shifting it.
    Text(
        text = kindLabel,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Medium,
        color = kindFg,
        modifier = Modifier.padding(
            horizontal = 6.dp,
            vertical = 2.dp,
        ),
    )
}
