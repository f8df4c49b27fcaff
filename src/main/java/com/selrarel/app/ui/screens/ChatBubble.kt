package com.selrarel.app.ui.screens

/**
 * stage may be null. ts defaults to construction time in epoch milliseconds.
 */
internal data class ChatBubble(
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

/** The row this bubble is stored as in room rid/kind (the quote has no column). */
internal fun ChatBubble.toEntity(rid: Int, kind: String): com.selrarel.app.data.room.ChatMessageEntity =
    com.selrarel.app.data.room.ChatMessageEntity(
        rid = rid, kind = kind, personaId = personaId, displayName = displayName, avatar = avatar,
        text = text, stage = stage, isError = isError, ts = ts,
    )

/** A stored row as the bubble it was saved from. */
internal fun com.selrarel.app.data.room.ChatMessageEntity.toBubble(): ChatBubble =
    ChatBubble(personaId, displayName, avatar, text, stage, isError, ts)
