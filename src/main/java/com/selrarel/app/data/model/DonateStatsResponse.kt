/*
 * Carries a donation count and a yuan total, both decoded from JSON.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing count decodes as 0, and a missing total_yuan decodes as the string "0.00".
 */
@Serializable
data class DonateStatsResponse(
    val count: Int = 0,
    @SerialName("total_yuan") val totalYuan: String = "0.00"
)
