/*
 * Holds a company's industries, indices and sector for kotlinx serialization.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has an empty default, so JSON with missing keys still decodes.
 */
@Serializable
data class CompanyBrief(
    val industries: List<String> = emptyList(),
    val indices: List<String> = emptyList(),
    val sector: String = "",
    @SerialName("sector_label") val sectorLabel: String = ""
)
