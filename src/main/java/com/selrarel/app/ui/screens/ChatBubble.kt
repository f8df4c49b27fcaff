package com.selrarel.app.ui.screens

/**
 * stage may be null. ts defaults to construction time in epoch milliseconds.
 */
private data class ChatBubble(
    val personaId: String,
    val displayName: String,
    val avatar: String,
    val text: String,
    val stage: Int?,
    val isError: Boolean = false,
    val ts: Long = System.currentTimeMillis(),
    val quoteText: String? = null,
    val quoteSender: String? = null,
)
