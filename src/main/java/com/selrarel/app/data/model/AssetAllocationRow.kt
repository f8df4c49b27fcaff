/*
 * Serializable asset-and-weight row kept as text; absent fields decode to empty strings.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AssetAllocationRow(
    val asset: String = "",
    val weight: String = "",
)
