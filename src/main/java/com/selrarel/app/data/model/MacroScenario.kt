/*
 * Serializable scenario record: keys absent from the input decode to empty defaults, and the JSON
 * key asset_tilts fills assetTilts.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MacroScenario(
    val name: String = "",
    val probability: Int = 0,
    val summary: String = "",
    @SerialName("asset_tilts") val assetTilts: List<AssetTiltRow> = emptyList()
)
