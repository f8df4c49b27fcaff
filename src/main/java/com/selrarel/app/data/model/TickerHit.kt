/*
 * Describes one ticker match from a search response.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/**
 * Absent name or market fields decode as empty strings.
 */
@Serializable
data class TickerHit(
    val ticker: String,
    val name: String = "",
    val market: String = "",
)
