/*
 * Pairs a scenario's metadata with a SandboxSim value and two text fields; defaults let a partial
 * payload still decode.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SandboxScenarioResult(
    val scenario: SandboxScenarioMeta = SandboxScenarioMeta(),
    val sim: SandboxSim = SandboxSim(),
    val narrative: String = "",
    val source: String = "",
)
