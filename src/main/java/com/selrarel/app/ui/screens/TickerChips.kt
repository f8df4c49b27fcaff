/*
 * Draws one pill-shaped chip for each ticker inside a flow row. Tapping a chip removes its ticker
 * from the shared list, and the row recomposes without it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.TickerChips(
    tickers: SnapshotStateList<String>,
) {
    // Reading the snapshot list during composition subscribes this composable to it, so any add or
    // remove redraws the chips.
    for (tk in tickers) {
        Surface(
            shape = RoundedCornerShape(999.dp),
            color = MaterialTheme.colorScheme.primaryContainer,
            modifier = Modifier.clickable { tickers.remove(tk) },
        ) {
            Row(
                Modifier.padding(start = 12.dp, top = 4.dp, end = 6.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A monospace font gives tickers of the same length the same width.
                Text(tk, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onPrimaryContainer, fontFamily = FontFamily.Monospace)
                // The close icon has no click handler of its own; its content description only
                // labels it for accessibility services.
                Icon(
                    Icons.Outlined.Close,
                    "移除",
                    Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onPrimaryContainer,
                )
            }
        }
    }
}
