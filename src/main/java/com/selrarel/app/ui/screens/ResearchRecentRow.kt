/*
 * Shows recent watchlist items as a horizontally scrolling strip of chips in list order; tapping a
 * chip passes that item to onChipClick, leaving the response to the caller.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.WatchlistItem

/** 自选近期条：水平滚动。 */
@Composable
internal fun LazyItemScope.ResearchRecentRow(
    recentItems: List<WatchlistItem>,
    onChipClick: (WatchlistItem) -> Unit,
) {
    // Chips sit 8dp apart with 2dp vertical padding to keep the strip compact.
    LazyRow(
        contentPadding = PaddingValues(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each label shows companyName, or the ticker when the name is blank, clipped to one line
        // with an ellipsis.
        items(recentItems) { item ->
            AssistChip(
                onClick = { onChipClick(item) },
                label = {
                    Text(
                        item.companyName.ifBlank { item.ticker },
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
            )
        }
    }
}
