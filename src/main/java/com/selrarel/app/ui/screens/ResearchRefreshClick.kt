/*
 * Builds the refresh click handler for the research screen: each click triggers long-press haptic
 * feedback, then launches a coroutine in the given scope that runs refreshSummaries with the
 * captured states.
 */
package com.selrarel.app.ui.screens

import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.selrarel.app.data.model.WatchlistItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns a lambda instead of acting directly, so the caller can pass it as an onClick;
 * displayWatch is captured as a plain list when the lambda is built.
 */
internal fun researchRefreshClick(
        haptic: androidx.compose.ui.hapticfeedback.HapticFeedback,
        scope: CoroutineScope,
        refreshing: androidx.compose.runtime.MutableState<Boolean>,
        loadError: androidx.compose.runtime.MutableState<String?>,
        displayWatch: List<String>,
        recent: androidx.compose.runtime.State<List<String>>,
        watchItems: androidx.compose.runtime.MutableState<List<WatchlistItem>>,
        recentItems: androidx.compose.runtime.MutableState<List<WatchlistItem>>,
): () -> Unit = {
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    scope.launch {
        // Runs inside the launched coroutine, so the click returns at once and each click starts
        // its own refresh.
        refreshSummaries(
                refreshing = refreshing,
                loadError = loadError,
                displayWatch = displayWatch,
                recent = recent,
                watchItems = watchItems,
                recentItems = recentItems,
        )
    }
}
