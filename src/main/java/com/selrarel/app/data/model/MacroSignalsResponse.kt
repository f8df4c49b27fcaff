package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// 宏观信号响应。
@Serializable
data class MacroSignalsResponse(
    val stance: String = "",
    val headline: String = "",
    val score: Int? = null,
    // 宏观信号 → 具体资产的一句话衔接（asset_hint）。
    @SerialName("asset_hint") val assetHint: String = "",
    val items: List<MacroSignal> = emptyList(),
    // 分节式：一篇大标题下的多个分节。
    val sections: List<MacroSection> = emptyList(),
    val subchapters: List<Subchapter> = emptyList(),
    @SerialName("series_charts") val seriesCharts: List<MacroSeriesChart> = emptyList(),
    val tldr: MacroTldr? = null,
    @SerialName("exec_summary") val execSummary: MacroExecSummary? = null,
    @SerialName("risk_outlook") val riskOutlook: MacroRiskOutlook? = null,
    val narrative: String = "",
)
