/*
 * Serializable labelled signal; absent fields decode to their defaults, with tone becoming
 * "neutral".
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MacroTldrSignal(
    val label: String = "",
    val detail: String = "",
    val tone: String = "neutral",
)
