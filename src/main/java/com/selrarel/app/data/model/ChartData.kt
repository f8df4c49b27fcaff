package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 结构化图表数据。
 *
 * xLabels 序列化为 x_labels。
 */
@Serializable
data class ChartData(
    val type: String = "bar",
    val key: String = "",
    val title: String = "",
    val subtitle: String = "",
    val unit: String = "",
    @SerialName("x_labels")
    val xLabels: List<String> = emptyList(),
    val series: List<ChartSeries> = emptyList(),
    val baseline: Double? = null,
    val takeaway: String = "",
)
