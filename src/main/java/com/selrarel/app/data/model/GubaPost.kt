package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ===== 股吧用户声音 =====

@Serializable
data class GubaPost(
    val title: String = "",
    val nickname: String = "",
    @SerialName("publish_time") val publishTime: String = "",
    @SerialName("click_count") val clickCount: Int = 0,
    @SerialName("comment_count") val commentCount: Int = 0,
    val sentiment: String = "neutral",
    val url: String = "",
)
