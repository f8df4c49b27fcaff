/*
 * One labelled comparison row holding its cells; when the JSON omits them, kind falls back to
 * "num" and cells to empty.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CompareRow(
    val label: String = "",
    val kind: String = "num",
    val cells: List<CompareCell> = emptyList(),
)
