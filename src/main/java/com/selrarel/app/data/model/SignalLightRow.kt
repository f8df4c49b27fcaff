/*
 * Describes one named signal row that kotlinx serialization can encode and decode.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys still decode and level falls back to "yellow".
 */
@Serializable
data class SignalLightRow(
    val name: String = "",
    val level: String = "yellow",
    val detail: String = "",
    val reason: String = ""
)
