/*
 * A serializable scenario record describing a pitch tied to a ticker and decision date.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to empty, so decoding tolerates absent keys; decisionDate reads the
 * decision_date key.
 */
@Serializable
data class TimemachineScenario(
    val id: String = "",
    val title: String = "",
    val ticker: String = "",
    @SerialName("decision_date") val decisionDate: String = "",
    val pitch: String = "",
)
