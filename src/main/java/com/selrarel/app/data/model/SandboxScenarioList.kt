/*
 * Serializable wrapper for a SandboxScenarioMeta list; a missing list decodes as empty.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SandboxScenarioList(
    val scenarios: List<SandboxScenarioMeta> = emptyList(),
)
