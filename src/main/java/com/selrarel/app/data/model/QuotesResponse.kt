package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 批量行情返回 */
@Serializable
data class QuotesResponse(
    val items: List<Quote> = emptyList(),
    @SerialName("delayed_minutes")
    val delayedMinutes: Int = 15,        // 行情延迟分钟
)
