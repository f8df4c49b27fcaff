/*
 * Starts a server-side analysis job for one ticker and polls it until it ends, mirroring progress
 * into Compose state holders that the caller owns. startAnalyze sets the flags at once, then
 * submits the job in a coroutine and hands the jobId to pollAnalyzeJob, whose result becomes
 * analyzeError.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.ui.error.friendlyError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 任务状态的轮询间隔。 */
private const val JOB_POLL_MS = 1_000L

/**
 * 发起异步 AI 研报分析,随后轮询任务状态直到结束。进度写入 analyzeStatus / analyzePct,
 * 失败写入 analyzeError;结束(成功或失败)时 analyzeRunning 复位,页面据此重新拉快照。
 */
internal fun startAnalyze(
    scope: CoroutineScope,
    analyzeRunning: MutableState<Boolean>,
    analyzeError: MutableState<String?>,
    analyzeStatus: MutableState<String>,
    analyzePct: MutableState<Int>,
    ticker: String,
    analyzeJobId: MutableState<String?>,
) {
    // The flags are set before the coroutine starts, so the progress card can show while the
    // submit request is still in flight.
    analyzeRunning.value = true
    analyzeError.value = null
    analyzeStatus.value = "提交分析任务…"
    analyzePct.value = 0
    scope.launch {
        val started = runCatching { ApiClient.api.stockAnalyze(ticker) }.getOrNull()
        // A thrown request and a blank jobId both give the same retry text; otherwise the poll
        // result is stored, which is null after "done" and so clears the error.
        analyzeError.value = if (started == null || started.jobId.isBlank()) {
            "无法启动分析任务,请稍后重试"
        } else {
            analyzeJobId.value = started.jobId
            pollAnalyzeJob(started.jobId, analyzeStatus, analyzePct)
        }
        // The flag is reset only after polling ends, so a screen keyed on it reloads once per
        // finished run.
        analyzeRunning.value = false
    }
}

/** 轮询分析任务直到 done / failed:成功返回 null,失败返回错误文案。 */
internal suspend fun pollAnalyzeJob(
    jobId: String,
    analyzeStatus: MutableState<String>,
    analyzePct: MutableState<Int>,
): String? {
    while (true) {
        // A failed status request ends polling at once with a friendly message; it does not retry.
        val st = runCatching { ApiClient.api.jobStatus(jobId) }.getOrElse { return it.friendlyError() }
        analyzeStatus.value = st.stageLabel.ifBlank { st.status }
        analyzePct.value = st.progress
        // Any other status, such as a queued one, falls through and waits JOB_POLL_MS before
        // asking again.
        when (st.status) {
            "done" -> return null
            "failed", "error" -> return st.error.ifBlank { "分析失败" }
        }
        delay(JOB_POLL_MS)
    }
}
