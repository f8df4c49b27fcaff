/*
 * Holds one decoded resolution record, mapping snake_case JSON keys such as resolution_id onto
 * Kotlin properties through kotlinx.serialization.
 */
package com.selrarel.app.data.api

import com.selrarel.app.data.model.ResolutionPayload
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only resolutionId and rid must be present when decoding; any other missing key falls back to an
 * empty string or a default ResolutionPayload.
 */
@Serializable
data class ResolutionDetail(
    @SerialName("resolution_id") val resolutionId: String,
    val rid: Int,
    val ticker: String = "",
    @SerialName("company_name") val companyName: String = "",
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("primary_school") val primarySchool: String = "",
    val payload: ResolutionPayload = ResolutionPayload(),
)
