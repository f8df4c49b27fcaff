/*
 * Fetches one stock snapshot by ticker and stores it in the shared map under that ticker.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.PortfolioItem
import com.selrarel.app.data.model.StockSnapshotResponse

suspend fun loadSnapshot(
    item: PortfolioItem,
    snapshotMap: SnapshotStateMap<String, StockSnapshotResponse>,
) {
    // Any failure becomes null, which leaves the map's existing entry as it was.
    val snapshot = runCatching { ApiClient.api.stockSnapshot(item.ticker) }.getOrNull()
    snapshot?.let { snapshotMap[item.ticker] = it }
}
