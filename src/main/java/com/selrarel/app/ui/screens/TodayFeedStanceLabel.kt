/*
 * Shows a feed item's stance as small, medium-weight text in the given color, styled and padded
 * the same way as the kind label.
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

import com.selrarel.app.data.model.FeedItem
import com.selrarel.app.ui.util.localizeStance

@Composable
internal fun TodayFeedStanceLabel(
    feed: FeedItem,
    stanceColor: Color,
) {
    // A stance that is empty or only whitespace is replaced by "neutral" before localizeStance
    // runs, so a blank value never reaches it.
    Text(
        text = localizeStance(
            feed.stance.ifBlank { "neutral" },
        ),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Medium,
        color = stanceColor,
        modifier = Modifier.padding(
            horizontal = 6.dp,
            vertical = 2.dp,
        ),
    )
}
