/*
 * Holds the decoded feed payload: a list of feed items and the generation time read from the JSON
 * key generated_at.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when either key is missing, giving an empty list or an empty
 * timestamp.
 */
@Serializable
data class FeedTodayResponse(
    val items: List<FeedItem> = emptyList(),
    @SerialName("generated_at") val generatedAt: String = "",
)
