package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 单 persona 评分。 */
@Serializable
data class VoteItem(
    @SerialName("persona_id") val personaId: String,
    val stance: String,
    val rationale: String = "",
)
