/*
 * Holds four nullable ratio values decoded from JSON with kotlinx.serialization.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode as null; net_margin and asset_turnover map from snake_case JSON names.
 */
@Serializable
data class DupontPanel(
    @SerialName("net_margin") val netMargin: Double? = null,
    @SerialName("asset_turnover") val assetTurnover: Double? = null,
    val leverage: Double? = null,
    val roe: Double? = null,
)
