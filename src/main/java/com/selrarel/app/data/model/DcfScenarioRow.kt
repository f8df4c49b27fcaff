/*
 * Holds one valuation scenario row, decoded from JSON whose snake_case keys map to these camelCase
 * properties.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes as an empty name or zero.
 */
@Serializable
data class DcfScenarioRow(
    val name: String = "",
    val probability: Int = 0,
    val wacc: Double = 0.0,
    @SerialName("terminal_g") val terminalG: Double = 0.0,
    @SerialName("fair_value") val fairValue: Double = 0.0,
    @SerialName("upside_pct") val upsidePct: Double = 0.0
)
