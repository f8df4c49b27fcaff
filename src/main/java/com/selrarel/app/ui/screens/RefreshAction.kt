/*
 * Performs a manual market refresh. It gives a long-press haptic pulse, then starts loadMarket in
 * the supplied coroutine scope and hands it the shared loading, quote and watchlist states.
 * Results reach the UI only through those states.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.selrarel.app.data.model.Quote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RefreshAction(
    private val haptic: HapticFeedback,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val indices: MutableState<List<Quote>>,
    private val watchlist: State<List<String>>,
    private val watchlistQuotes: MutableState<List<Quote>>,
    private val hot: MutableState<List<Quote>>
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // The haptic fires first and synchronously, so the user feels it before loading starts.
        // invoke returns without waiting for loadMarket, which runs in the launched coroutine.
        scope.launch {
            loadMarket(
                loading = loading,
                indices = indices,
                watchlist = watchlist,
                watchlistQuotes = watchlistQuotes,
                hot = hot
            )
        }
    }
}
