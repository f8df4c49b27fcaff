/*
 * Holds a decoded response that groups lead movers, leaders and anomalies with the as_of and
 * vendor strings.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so a key missing from the payload decodes to an empty list or string.
 */
@Serializable
data class LeadsHotResponse(
    val movers: List<LeadMover> = emptyList(),
    val leaders: List<LeadMover> = emptyList(),
    val anomalies: List<LeadAnomaly> = emptyList(),
    @SerialName("as_of") val asOf: String = "",
    val vendor: String = ""
)
