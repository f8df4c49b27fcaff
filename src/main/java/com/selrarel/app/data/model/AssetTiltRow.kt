/*
 * Serializable asset-and-tilt row kept as text; absent fields decode to empty strings.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AssetTiltRow(
    val asset: String = "",
    val tilt: String = "",
)
