/*
 * Decoded comparison payload; every field has an empty default, so JSON that omits any of these
 * keys still deserializes.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CompareResponse(
    val tickers: List<String> = emptyList(),
    val columns: List<CompareColumn> = emptyList(),
    val sections: List<CompareSection> = emptyList(),
    val markets: Map<String, String> = emptyMap(),
)
