/*
 * Describes a serializable request body whose properties map to snake_case keys through
 * SerialName.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields missing when decoding take these defaults: no primary school, a weight of 0.45, and no
 * persona weights.
 */
@Serializable
data class JointRunRequest(
    @SerialName("primary_school") val primarySchool: String? = null,
    @SerialName("primary_school_weight") val primarySchoolWeight: Double = 0.45,
    @SerialName("persona_weights") val personaWeights: Map<String, Double>? = null
)
