/*
 * Holds one chat request, serialized by kotlinx with snake_case JSON keys.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only userMessage is required; the other fields default to empty or null.
 */
@Serializable
data class ChatRequest(
    @SerialName("user_message") val userMessage: String,
    @SerialName("chat_history") val chatHistory: List<ChatHistoryItem> = emptyList(),
    @SerialName("primary_school") val primarySchool: String? = null,
    val mentions: List<String> = emptyList()
)
