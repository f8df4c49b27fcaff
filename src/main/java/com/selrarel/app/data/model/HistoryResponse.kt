/*
 * Models a serialized history payload: a KPI summary, a top-viewed list and items, each with a
 * default, so missing keys still decode.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HistoryResponse(
    val kpi: HistoryKpi = HistoryKpi(),
    @SerialName("top_viewed") val topViewed: List<HistoryTopViewed> = emptyList(),
    val items: List<HistoryItem> = emptyList(),
)
