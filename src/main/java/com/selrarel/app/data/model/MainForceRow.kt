/*
 * Serializable row of label, display text and tone; absent fields decode as empty strings.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MainForceRow(
    val label: String = "",
    val display: String = "",
    val tone: String = "",
)
