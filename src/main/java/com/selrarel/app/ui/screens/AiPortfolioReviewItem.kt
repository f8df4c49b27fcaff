/*
 * Renders the AI portfolio review card as a lazy-list item. It reads the streaming flag, buffered
 * text and error from shared state, and it builds a run action that gets all the review state
 * holders.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selrarel.app.data.model.PortfolioResponse
import kotlinx.coroutines.Job

internal class AiPortfolioReviewItem(
    private val reviewStale: Boolean,
    private val reviewStreaming: MutableState<Boolean>,
    private val reviewBuf: MutableState<String>,
    private val reviewError: MutableState<String?>,
    private val holdingsFingerprint: String,
    private val snapshotMap: androidx.compose.runtime.snapshots.SnapshotStateMap<String, com.selrarel.app.data.model.StockSnapshotResponse>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val portfolio: MutableState<PortfolioResponse?>,
    private val reviewJob: MutableState<Job?>,
    private val reviewDone: MutableState<Boolean>,
    private val primarySchool: State<String>,
    private val reviewedFingerprint: MutableState<String?>,
) {
    /**
     * Reading the three .value properties here subscribes this item to those states, so the card
     * recomposes as they change. reviewStale is a plain Boolean that changes only when a new item
     * is built.
     */
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.invoke() {
        AiPortfolioReviewCard(
            streaming = reviewStreaming.value,
            text = reviewBuf.value,
            error = reviewError.value,
            stale = reviewStale,
            onRun = ReviewRunAction(
                holdingsFingerprint = holdingsFingerprint,
                snapshotMap = snapshotMap,
                scope = scope,
                reviewStreaming = reviewStreaming,
                portfolio = portfolio,
                reviewJob = reviewJob,
                reviewBuf = reviewBuf,
                reviewError = reviewError,
                reviewDone = reviewDone,
                primarySchool = primarySchool,
                reviewedFingerprint = reviewedFingerprint,
            ),
        )
    }
}
