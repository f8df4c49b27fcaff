/*
 * Serializable section record whose fields all have defaults, so keys absent from the input decode
 * as empty strings or lists.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MacroSection(
    val title: String = "",
    val icon: String = "",
    val bullets: List<MacroSectionBullet> = emptyList(),
    val takeaway: String = "",
    val charts: List<ChartData> = emptyList()
)
