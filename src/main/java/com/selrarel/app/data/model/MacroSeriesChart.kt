package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/**
 * "宏观观察"区的一张序列图表:`points` 为该指标带日期的数值点。
 */
@Serializable
data class MacroSeriesChart(
    val key: String = "",
    /** 图表标题 */
    val label: String = "",
    val points: List<DatedValue> = emptyList(),
)
