/*
 * Forwards a summary refresh unchanged to researchLoadSummaries, passing the refreshing flag, the
 * error holder, the watched tickers, the recent-ticker state and both item lists.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.WatchlistItem
import kotlinx.coroutines.CoroutineScope

/**
 * Silences the lint warning about a suspend function that is also a CoroutineScope extension.
 */
@Suppress("SuspendFunctionOnCoroutineScope")
internal suspend fun CoroutineScope.refreshSummaries(
        refreshing: androidx.compose.runtime.MutableState<Boolean>,
        loadError: androidx.compose.runtime.MutableState<String?>,
        displayWatch: List<String>,
        recent: androidx.compose.runtime.State<List<String>>,
        watchItems: androidx.compose.runtime.MutableState<List<WatchlistItem>>,
        recentItems: androidx.compose.runtime.MutableState<List<WatchlistItem>>,
) = researchLoadSummaries(
        refreshing,
        loadError,
        displayWatch,
        recent,
        watchItems,
        recentItems,
)
