package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── 분석/잡 ──────────────────────────────────────────────
@Serializable
data class AnalyzeJobResponse(
    @SerialName("job_id") val jobId: String = "",
    val ticker: String = "",
)
