/*
 * Serializable kline data for one ticker and period; absent JSON keys decode to empty defaults.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class KlineResponse(
    val ticker: String = "",
    val period: String = "",
    val points: List<KlinePoint> = emptyList(),
)
