/*
 * Draws the subchapter at a list index as a full-width card with 12dp rounded corners and hands
 * its content to SubchapterCardSlot along with the shared snapshot.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.Subchapter

/** Card for the subchapter at [index] in a lazy list. */
@Composable
internal fun LazyItemScope.SubchapterLazyItem(
    items: List<Subchapter>,
    snapshot: StockSnapshotResponse,
    index: Int,
) {
    // index must lie within items, or the list lookup throws IndexOutOfBoundsException.
    val subchapter = items[index]
    // The border is the primary color at 8% alpha, giving a faint outline over the 1dp tonal
    // surface.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)),
    ) {
        SubchapterCardSlot(subchapter, snapshot)
    }
}
