/*
 * Holds one subchapter's text, bullets, table rows, questions and charts as a kotlinx-serializable
 * data record.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so input that lacks any key still decodes; the serialized key
 * table_rows maps to tableRows.
 */
@Serializable
data class Subchapter(
    val id: String = "",
    val title: String = "",
    val icon: String = "",
    val theme: String = "",
    val intro: String = "",
    val bullets: List<String> = emptyList(),
    val takeaway: String = "",
    @SerialName("table_rows") val tableRows: List<SubchapterTableRow> = emptyList(),
    val questions: List<String> = emptyList(),
    val charts: List<ChartData> = emptyList()
)
