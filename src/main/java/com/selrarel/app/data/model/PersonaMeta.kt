/*
 * Carries one persona's display fields decoded by kotlinx.serialization, with snake_case JSON keys
 * mapped to camelCase properties.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is required, so a missing key fails decoding.
 */
@Serializable
data class PersonaMeta(
    val id: String,
    val role: String,
    @SerialName("display_name") val displayName: String,
    @SerialName("short_label") val shortLabel: String,
    val avatar: String,
    @SerialName("brand_color") val brandColor: String,
    @SerialName("one_liner") val oneLiner: String,
    @SerialName("methodology_hint") val methodologyHint: String,
)
