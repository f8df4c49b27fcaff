/*
 * Serializable request to start a debate: personaIds is sent as persona_ids, and rounds defaults
 * to three.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class DebateRequest(
    val topic: String,
    @SerialName("persona_ids") val personaIds: List<String> = emptyList(),
    val rounds: Int = 3,
)
