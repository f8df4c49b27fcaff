/*
 * Holds a decoded summary made of a core_conflict string, highlight strings and asset allocation
 * rows.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let any omitted key decode as an empty string or empty list.
 */
@Serializable
data class MacroExecSummary(
    @SerialName("core_conflict") val coreConflict: String = "",
    val highlights: List<String> = emptyList(),
    @SerialName("asset_allocation") val assetAllocation: List<AssetAllocationRow> = emptyList(),
)
