/*
 * Holds decoded upcoming data: a kpi block, items and the next earnings date, label and day count.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let JSON objects that lack any key still decode.
 */
@Serializable
data class UpcomingResponse(
    val kpi: UpcomingKpi = UpcomingKpi(),
    val items: List<UpcomingItem> = emptyList(),
    @SerialName("next_earnings_date") val nextEarningsDate: String = "",
    @SerialName("next_earnings_label") val nextEarningsLabel: String = "",
    @SerialName("days_to_earnings") val daysToEarnings: Int = 0,
)
