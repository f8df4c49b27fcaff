/*
 * Describes one top-viewed history entry keyed by ticker, with company name, access count and
 * consensus label.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The id stays a raw JsonElement, so any JSON value type decodes there; the label defaults to
 * "neu" when absent.
 */
@Serializable
data class HistoryTopViewed(
    val ticker: String = "",
    @SerialName("company_name") val companyName: String = "",
    @SerialName("access_count") val accessCount: Int = 0,
    val id: JsonElement? = null,
    @SerialName("consensus_label") val consensusLabel: String = "neu",
)
