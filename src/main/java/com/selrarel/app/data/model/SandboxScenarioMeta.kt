/*
 * Serializable scenario record whose fields all default to empty, so decoding tolerates missing
 * keys.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SandboxScenarioMeta(
    val key: String = "",
    val label: String = "",
    val headline: String = "",
    val subtitle: String = "",
    val overrides: Map<String, Double> = emptyMap(),
)
