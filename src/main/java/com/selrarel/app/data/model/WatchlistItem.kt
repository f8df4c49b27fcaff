/*
 * Holds one watchlist entry that kotlinx.serialization decodes from JSON, mapping snake_case keys
 * onto these properties.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only ticker is required, so decoding fails without it; any other missing key falls back to an
 * empty string, zero or false.
 */
@Serializable
data class WatchlistItem(
    val ticker: String,
    @SerialName("company_name") val companyName: String = "",
    val stance: String = "",
    @SerialName("consensus_label") val consensusLabel: String = "",
    val divergence: Double = 0.0,
    @SerialName("generated_at") val generatedAt: String = "",
    @SerialName("window_label") val windowLabel: String = "",
    @SerialName("access_count") val accessCount: Int = 0,
    @SerialName("archive_id") val archiveId: Int = 0,
    @SerialName("not_found") val notFound: Boolean = false,
)
