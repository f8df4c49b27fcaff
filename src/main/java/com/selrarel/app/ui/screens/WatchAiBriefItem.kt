/*
 * Lazy-list item that passes the current watchlist and the snapshot map to WatchAiBrief.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.WatchlistItem

@Composable
internal fun LazyItemScope.WatchAiBriefItem(
    watchItems: MutableState<List<WatchlistItem>>,
    snapshotMap: SnapshotStateMap<String, StockSnapshotResponse>
) {
    // Reading watchItems.value here makes this item recompose whenever the watchlist list is
    // replaced.
    WatchAiBrief(watchItems.value, snapshotMap)
}
