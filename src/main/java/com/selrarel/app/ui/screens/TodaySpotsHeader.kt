/*
 * Draws the heading of the today section as one row: a small cyan dot, the title, then the number
 * of spots, all centred vertically. Only the list size is used, so an empty list shows 0.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** 今日动态区标题。 */
@Composable
internal fun LazyItemScope.TodaySpotsHeader(todaySpots: List<TodaySpot>) {
    Row(
        modifier = Modifier.padding(top = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Clipping to CircleShape before the background makes the 4dp box a round dot; swapping
        // the two modifiers would paint a square.
        Box(
            Modifier
                .size(4.dp)
                .clip(CircleShape)
                .background(Color(0xFF06B6D4)),
        )
        // Gaps are 8dp after the dot and 6dp after the title.
        Spacer(Modifier.width(8.dp))
        Text(
            "今日动态",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.width(6.dp))
        // The count uses a smaller, muted style so it reads as secondary to the title.
        Text(
            text = "${todaySpots.size}",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
