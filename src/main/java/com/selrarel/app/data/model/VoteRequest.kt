/*
 * Bundles a vote list with optional string-keyed weights for kotlinx serialization.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The weights field maps to persona_weights; a missing key decodes to null.
 */
@Serializable
data class VoteRequest(
    val votes: List<VoteItem>,
    @SerialName("persona_weights") val personaWeights: Map<String, Double>? = null
)
