/*
 * Runs the stock snapshot fetch and the watchlist fetch at the same time in the caller's scope. It
 * then publishes both results to Compose state, and writes a non-null snapshot to today's disk
 * cache under cacheKey.
 */
package com.selrarel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selrarel.app.data.cache.DiskJsonCache
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.WatchlistItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 并行拉取快照与自选；拿到快照后写入当日磁盘缓存。
 */
internal suspend fun CoroutineScope.loadStockDetail(
    ctx: Context,
    cacheKey: String,
    ticker: String,
    watchItemState: MutableState<WatchlistItem?>,
    snapshotState: MutableState<StockSnapshotResponse?>,
) {
    val snapDeferred = async { fetchStockSnapshot(ticker) }
    val watchDeferred = async { fetchWatchlist(ticker) }
    // Both fetches are started before either await, so awaiting the snapshot first does not hold
    // back the watchlist request.
    val snap = snapDeferred.await()
    val watchRes = watchDeferred.await()
    // A null response or an empty item list sets the watch item to null.
    watchItemState.value = watchRes?.items?.firstOrNull()
    // A null snapshot leaves the shown snapshot and the cache as they were.
    if (snap != null) {
        snapshotState.value = snap
        DiskJsonCache.writeTodayAsync(
            ctx,
            cacheKey,
            StockSnapshotResponse.serializer(),
            snap,
        )
    }
}
