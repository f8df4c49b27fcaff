/*
 * Describes one upcoming item decoded by kotlinx.serialization, with snake_case JSON keys mapped
 * onto properties.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property has a default, so missing keys decode to empty values, and archiveId stays a raw
 * JsonElement that accepts any JSON shape or null.
 */
@Serializable
data class UpcomingItem(
    val ticker: String = "",
    @SerialName("company_name") val companyName: String = "",
    val score: Double = 0.0,
    val signals: List<UpcomingSignal> = emptyList(),
    val stance: String = "",
    val sector: String = "",
    @SerialName("archive_id") val archiveId: JsonElement? = null,
    @SerialName("generated_at") val generatedAt: String = "",
    @SerialName("dominant_types") val dominantTypes: List<String> = emptyList(),
)
