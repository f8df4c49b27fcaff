package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ─── 图表数据序列 ───────────────────────────────────────────

@Serializable
data class ChartSeries(
    val name: String = "",
    @SerialName("color_hint") val colorHint: String = "primary",
    val values: List<Double?> = emptyList(),
    val labels: List<String> = emptyList(),
)
