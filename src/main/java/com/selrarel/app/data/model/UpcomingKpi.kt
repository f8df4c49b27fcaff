/*
 * Holds upcoming KPI counts decoded with kotlinx.serialization; each field defaults to 0 when its
 * key is absent.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * earn7d and unlock30d read the snake_case keys named in SerialName; other fields use their own
 * names.
 */
@Serializable
data class UpcomingKpi(
    val total: Int = 0,
    val hot: Int = 0,
    val med: Int = 0,
    val low: Int = 0,
    @SerialName("earn_7d") val earn7d: Int = 0,
    @SerialName("unlock_30d") val unlock30d: Int = 0,
    val inquiry: Int = 0,
    val pledge: Int = 0,
)
