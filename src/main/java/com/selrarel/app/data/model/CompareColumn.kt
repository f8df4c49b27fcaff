/*
 * Holds one column of a comparison decoded from JSON, where every field has a default so a missing
 * key still decodes.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * archiveId stays a raw JsonElement, so it decodes whether the JSON holds a number, a string or
 * another value.
 */
@Serializable
data class CompareColumn(
    val ticker: String = "",
    @SerialName("company_name")
    val companyName: String = "",
    val sector: String = "",
    val found: Boolean = false,
    @SerialName("archive_id")
    val archiveId: JsonElement? = null,
    @SerialName("generated_at")
    val generatedAt: String = "",
    val stance: String = ""
)
