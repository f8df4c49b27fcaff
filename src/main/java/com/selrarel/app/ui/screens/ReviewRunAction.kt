/*
 * No-argument callback used as the review card's onRun. It captures eleven review values and
 * passes them to runReview by position, so this order has to follow runReview's parameter list.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selrarel.app.data.model.PortfolioResponse
import kotlinx.coroutines.Job

internal class ReviewRunAction(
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
    /**
     * Each invocation runs runReview again with the same holders. holdingsFingerprint is the value
     * from when this action was constructed.
     */
    override fun invoke() {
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
