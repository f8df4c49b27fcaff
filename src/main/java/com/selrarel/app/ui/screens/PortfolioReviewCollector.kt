/*
 * Feeds review stream events into Compose state. Delta text is appended to reviewBuf. Done marks
 * the review finished and records fpAtStart as reviewedFingerprint. Fatal stores the error. Done
 * and Fatal both clear reviewStreaming, and other event types are ignored.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

/**
 * SSE 收集实现（携带 fpAtStart），按 runReview 模板处理 delta/done/fatal。
 */
internal class PortfolioReviewCollector(
    private val fpAtStart: String,
    private val reviewBuf: MutableState<String>,
    private val reviewDone: MutableState<Boolean>,
    private val reviewedFingerprint: MutableState<String?>,
    private val reviewStreaming: MutableState<Boolean>,
    private val reviewError: MutableState<String?>,
) : kotlinx.coroutines.flow.FlowCollector<com.selrarel.app.data.model.TeamSseEvent> {
    override suspend fun emit(ev: com.selrarel.app.data.model.TeamSseEvent) {
        when (ev) {
            is com.selrarel.app.data.model.TeamSseEvent.Delta -> reviewBuf.value += ev.text
            is com.selrarel.app.data.model.TeamSseEvent.Done -> {
                // A blank full keeps the text built from deltas, so deltas "Hi" and " there"
                // followed by an empty full leave "Hi there".
                if (ev.full.isNotBlank()) reviewBuf.value = ev.full
                reviewDone.value = true
                // Done 成功时记录审阅开始时的指纹。
                reviewedFingerprint.value = fpAtStart
                reviewStreaming.value = false
            }
            is com.selrarel.app.data.model.TeamSseEvent.Fatal -> {
                // Fatal sets neither reviewDone nor reviewedFingerprint, so a failed run leaves
                // the previously recorded fingerprint unchanged.
                reviewError.value = ev.err; reviewStreaming.value = false
            }
            else -> Unit
        }
    }
}
