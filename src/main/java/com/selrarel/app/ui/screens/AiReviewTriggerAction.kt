/*
 * Adapts runReview to a no-argument callback. The constructor captures eleven values, and invoke
 * forwards them by position in the same order.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selrarel.app.data.model.PortfolioResponse
import kotlinx.coroutines.Job

internal class AiReviewTriggerAction(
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
) : () -> Unit {
    override fun invoke() {
        // Every call passes the same MutableState holders by reference, so any writes runReview
        // makes to them reach every reader of those states. holdingsFingerprint is fixed when the
        // action is built, so a changed fingerprint takes effect only through a newly built
        // action.
        runReview(
            holdingsFingerprint,
            snapshotMap,
            scope,
            reviewStreaming,
            portfolio,
            reviewJob,
            reviewBuf,
            reviewError,
            reviewDone,
            primarySchool,
            reviewedFingerprint,
        )
    }
}
