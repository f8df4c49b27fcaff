package com.selrarel.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.WatchlistItem
import kotlinx.coroutines.CoroutineScope

/** Fetches the stock snapshot for one watchlist item and stores it by ticker; failures are ignored. */
@Suppress("SuspendFunctionOnCoroutineScope")
internal suspend fun CoroutineScope.researchSnapshotLoad(
    item: WatchlistItem,
    snapshotMap: SnapshotStateMap<String, StockSnapshotResponse>,
) {
    // Any exception yields null, so a failed fetch leaves any earlier snapshot for this ticker in
    // place.
    val snap = runCatching { ApiClient.api.stockSnapshot(item.ticker) }.getOrNull()
    if (snap != null) snapshotMap[item.ticker] = snap
}
