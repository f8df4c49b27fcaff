/*
 * Retry callback for the failed analysis state. It clears the error, then starts a new analysis
 * with the same ticker and the same shared states it was built with.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * 个股详情页分析失败态 SyncErrorCard 的「重试」回调：清空错误后重新发起分析。
 *
 * 持有 `MutableState` 引用而非其值，invoke 时再读，保持"点击瞬间"语义。
 */
internal class StockDetailRetryAction(
    private val analyzeError: MutableState<String?>,
    private val scope: CoroutineScope,
    private val analyzeRunning: MutableState<Boolean>,
    private val analyzeStatus: MutableState<String>,
    private val analyzePct: MutableState<Int>,
    private val ticker: String,
    private val analyzeJobId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Clearing comes before startAnalyze, so any error the new run sets is not wiped out
        // afterwards.
        analyzeError.value = null
        startAnalyze(
            scope = scope,
            analyzeRunning = analyzeRunning,
            analyzeError = analyzeError,
            analyzeStatus = analyzeStatus,
            analyzePct = analyzePct,
            ticker = ticker,
            analyzeJobId = analyzeJobId,
        )
    }
}
