package com.selrarel.app.data.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * One cell of the compare table: the raw value, its display text, and
 * whether it is the winner or loser of its row.
 */
@Serializable
data class CompareCell(
    val value: JsonElement? = null,
    val display: String = "—",
    val winner: Boolean = false,
    val loser: Boolean = false,
)
