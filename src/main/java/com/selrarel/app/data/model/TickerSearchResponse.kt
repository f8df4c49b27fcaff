/*
 * Wraps the list of ticker matches from a search.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/**
 * A missing items field decodes to an empty list rather than failing.
 */
@Serializable
data class TickerSearchResponse(
    val items: List<TickerHit> = emptyList(),
)
