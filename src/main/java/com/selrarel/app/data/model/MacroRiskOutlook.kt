/*
 * Serializable outlook holding scenario and risk lists, each decoding as empty when its key is
 * absent.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MacroRiskOutlook(
    val scenarios: List<MacroScenario> = emptyList(),
    val risks: List<MacroRiskItem> = emptyList()
)
