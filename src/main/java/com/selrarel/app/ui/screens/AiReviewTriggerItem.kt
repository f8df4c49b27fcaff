/*
 * Renders the card that starts an AI portfolio review as a lazy-list item. Its onReview callback
 * is an AiReviewTriggerAction built from the same eleven values this class receives.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selrarel.app.data.model.PortfolioResponse
import kotlinx.coroutines.Job

internal class AiReviewTriggerItem(
    private val holdingsFingerprint: String,
    private val snapshotMap: androidx.compose.runtime.snapshots.SnapshotStateMap<String, com.selrarel.app.data.model.StockSnapshotResponse>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val reviewStreaming: MutableState<Boolean>,
    private val portfolio: MutableState<PortfolioResponse?>,
    private val reviewJob: MutableState<Job?>,
    private val reviewBuf: MutableState<String>,
    private val reviewError: MutableState<String?>,
    private val reviewDone: MutableState<Boolean>,
    private val primarySchool: State<String>,
    private val reviewedFingerprint: MutableState<String?>,
) {
    /**
     * Unlike AiPortfolioReviewItem, this method reads no state value itself, so recomposition here
     * does not follow the review states.
     */
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.invoke() {
        // The action is rebuilt on each composition without remember. The callback therefore
        // carries whatever fingerprint and state holders this item was constructed with.
        AiReviewTriggerCard(
            onReview = AiReviewTriggerAction(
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
