/*
 * Holds a fixed set of integer history counts read from serialized data, mapping snake_case keys
 * to camelCase properties.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to zero, so a key absent from the input decodes as 0.
 */
@Serializable
data class HistoryKpi(
    val total: Int = 0,
    val tickers: Int = 0,
    val access: Int = 0,
    val today: Int = 0,
    @SerialName("this_week") val thisWeek: Int = 0,
    @SerialName("stance_pos") val stancePos: Int = 0,
    @SerialName("stance_neu") val stanceNeu: Int = 0,
    @SerialName("stance_cau") val stanceCau: Int = 0,
)
