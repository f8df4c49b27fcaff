/*
 * Serializable segment with name, ratio and nullable margin; missing fields decode to defaults.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class RevSegment(
    val name: String = "",
    val ratio: Double = 0.0,
    val margin: Double? = null,     // 该业务毛利率
)
