/*
 * Serializable request pitting two firms against each other on one topic; firm names use
 * snake_case JSON keys, and rounds defaults to 3.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConsultingPKRequest(
    val topic: String,
    @SerialName("firm_a") val firmA: String,
    @SerialName("firm_b") val firmB: String,
    val rounds: Int = 3,
)
