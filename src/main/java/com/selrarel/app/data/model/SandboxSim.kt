/*
 * Holds one sandbox simulation result as key-to-number maps, with composite and baseline scores
 * and tilt labels side by side for comparison.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so JSON missing any key still decodes; snake_case keys map to
 * camelCase fields through SerialName.
 */
@Serializable
data class SandboxSim(
    val overrides: Map<String, Double> = emptyMap(),
    val deltas: Map<String, Double> = emptyMap(),
    @SerialName("baseline_values") val baselineValues: Map<String, Double> = emptyMap(),
    @SerialName("composite_score") val compositeScore: Double = 0.0,
    @SerialName("baseline_score") val baselineScore: Double = 0.0,
    @SerialName("composite_tilt") val compositeTilt: String = "",
    @SerialName("baseline_tilt") val baselineTilt: String = "",
    @SerialName("asset_hint") val assetHint: String = "",
)
