/*
 * Serializable record of one macro risk; every text field defaults to empty, so missing keys still
 * decode.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MacroRiskItem(
    val name: String = "",
    val probability: String = "",
    val impact: String = "",
    val monitor: String = ""
)
