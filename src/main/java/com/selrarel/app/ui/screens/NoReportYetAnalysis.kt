/*
 * Starts an analysis job for the ticker and stores its job id in state the caller owns.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.api.ApiClient

internal suspend fun startNoReportAnalysis(
    ticker: String,
    isRunningState: MutableState<Boolean>,
    errorState: MutableState<String>,
    jobIdState: MutableState<String>,
) {
    val started = runCatching { ApiClient.api.stockAnalyze(ticker) }.getOrNull()
    // A thrown call or a blank job id counts as failure and clears the running flag.
    if (started != null && started.jobId.isNotBlank()) {
        jobIdState.value = started.jobId
    } else {
        isRunningState.value = false
        errorState.value = "无法启动分析任务,请稍后重试"
    }
}
