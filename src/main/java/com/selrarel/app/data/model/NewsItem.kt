/*
 * Holds one decoded news entry: the JSON key show_time fills showTime, and missing fields become
 * empty strings.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NewsItem(
    val title: String = "",
    @SerialName("show_time") val showTime: String = "",
    val source: String = "",
    val url: String = "",
)
