/*
 * Holds one feed entry decoded with kotlinx.serialization; two snake_case JSON keys map onto
 * camelCase properties.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let JSON omitting any key still decode.
 */
@Serializable
data class FeedItem(
    val kind: String = "",
    val ticker: String = "",
    val name: String = "",
    val stance: String = "",
    @SerialName("consensus_label") val consensusLabel: String = "",
    val headline: String = "",
    val rid: Int = 0,
    val asof: String = "",
    val divergence: Double = 0.0,
    @SerialName("window_label") val windowLabel: String = "",
)
