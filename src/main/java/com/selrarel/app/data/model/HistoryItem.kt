/*
 * Holds one history record decoded from JSON, mapping its snake_case keys onto Kotlin property
 * names.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Each property has a default, so absent keys decode without error; id keeps the raw JsonElement,
 * accepting any JSON value type.
 */
@Serializable
data class HistoryItem(
    val id: JsonElement? = null,
    val ticker: String = "",
    @SerialName("company_name") val companyName: String = "",
    @SerialName("generated_at") val generatedAt: String = "",
    @SerialName("consensus_label") val consensusLabel: String = "neu",
    val divergence: Double = 0.0,
    @SerialName("access_count") val accessCount: Int = 0,
    @SerialName("window_label") val windowLabel: String = "",
    @SerialName("start_date") val startDate: String = "",
    @SerialName("end_date") val endDate: String = "",
)
