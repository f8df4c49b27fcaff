/*
 * Serializable titled group of comparison rows; absent fields decode to an empty label and no
 * rows.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CompareSection(
    val label: String = "",
    val rows: List<CompareRow> = emptyList(),
)
