package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

// ─── 聊天历史条目 ────────────────────────────────────────────

@Serializable
data class ChatHistoryItem(
    val speaker: String,
    val content: String,
)
