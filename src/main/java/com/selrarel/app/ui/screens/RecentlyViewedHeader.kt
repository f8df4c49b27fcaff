/*
 * Draws a section header row for a lazy list: a small round dot, a fixed title and the number of
 * recent items, all vertically centred and spaced 8 dp and 6 dp apart. The count is read from
 * recentItems.value during composition, so the header recomposes whenever that state is given a
 * new list.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.WatchlistItem

/**
 * Keeps the state object rather than a copy of its list, so each composition shows the latest
 * size.
 */
internal class RecentlyViewedHeader(
    private val recentItems: MutableState<List<WatchlistItem>>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 4 dp box clipped to a circle and filled with onSurfaceVariant forms the dot; the
            // clip must come before the background so that the fill is round and not square.
            Box(
                modifier = Modifier
                    .size(4.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.onSurfaceVariant),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "最近看过",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.width(6.dp))
            // Shows the bare number only, for example 3 for a three-item list, or 0 when the list
            // is empty.
            Text(
                "${recentItems.value.size}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
