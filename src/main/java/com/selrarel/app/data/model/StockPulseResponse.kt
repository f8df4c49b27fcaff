package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 个股舆情脉搏：股吧帖子 + 情绪聚合 + 新闻。
 */
@Serializable
data class StockPulseResponse(
    val ticker: String = "",
    val posts: List<GubaPost> = emptyList(),
    val sentiment: PulseSentiment = PulseSentiment(),
    val news: List<NewsItem> = emptyList(),
    @SerialName("as_of") val asOf: String = "",
    val vendor: String = "",
)
