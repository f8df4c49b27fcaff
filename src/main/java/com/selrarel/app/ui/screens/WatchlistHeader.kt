/*
 * Draws the watchlist section header as one row: a small primary-coloured dot, the title, and then
 * either a pill with the school sort label or the number of entries in displayWatch. The school
 * state alone picks the branch. Because its value is read here, the header recomposes when the
 * school changes. Only the size of displayWatch is used.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.WatchlistHeader(displayWatch: List<String>, school: State<String>) {
    Row(
        Modifier.padding(top = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Accent dot before the section title
        Box(
            Modifier
                .size(4.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary)
        )
        Spacer(Modifier.width(8.dp))
        Text(
            "自选股",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold
        )
        // This gap is shared by both branches, so the count sits 6dp after the title.
        Spacer(Modifier.width(6.dp))
        // With a school selected, show its tag instead of the watchlist count
        if (school.value.isNotBlank()) {
            // Added to the 6dp above, this places the pill 10dp after the title.
            Spacer(Modifier.width(4.dp))
            // A 999dp radius is larger than half the pill's height, so the corners are clamped
            // into fully rounded ends; the container colour is drawn at 60% alpha.
            Surface(shape = RoundedCornerShape(999.dp), color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.6f)) {
                SchoolSortLabel(school)
            }
            // Weight works here because the code runs in the Row's scope; this filler takes up any
            // width left after the pill. The count branch has no filler.
            Spacer(Modifier.weight(1f))
        } else {
            Text(
                displayWatch.size.toString(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
