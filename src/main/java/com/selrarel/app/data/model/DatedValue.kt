/*
 * Serializable pairing of a date string with a numeric value; absent fields decode as empty and
 * 0.0.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DatedValue(
    val date: String = "",
    val v: Double = 0.0,
)
