/*
 * Serializable anomaly record for one ticker, with three properties read from snake_case JSON keys
 * through SerialName.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only ticker and name have no default, so decoding fails when either key is missing.
 */
@Serializable
data class LeadAnomaly(
    val ticker: String,
    val name: String,
    val market: String = "sz",
    @SerialName("type_code") val typeCode: String = "",
    @SerialName("type_label") val typeLabel: String = "",
    @SerialName("time_hms") val timeHms: String = "",
)
