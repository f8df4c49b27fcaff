/*
 * One stored chat message, tagged with the rid and kind of its conversation.
 */
package com.selrarel.app.data.room

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The index covers the DAO's rid and kind filter plus its ts ordering.
 */
@Entity(
    tableName = "chat_messages",
    indices = [Index(value = ["rid", "kind", "ts"])]
)
data class ChatMessageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val rid: Int,
    val kind: String,
    val personaId: String,
    val displayName: String,
    val avatar: String,
    val text: String,
    val stage: Int? = null,
    val isError: Boolean = false,
    val ts: Long = System.currentTimeMillis(),
)
