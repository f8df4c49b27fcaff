/*
 * Reads and writes chat_messages rows filtered by the rid and kind pair of one conversation, and
 * summarizes every conversation.
 */
package com.selrarel.app.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao interface ChatDao {
    /**
     * Returns the new row's generated id.
     */
    @Insert suspend fun insert(msg: ChatMessageEntity): Long

    /**
     * Full history oldest first; recentForContext below returns its rows newest first instead.
     */
    @Query("SELECT * FROM chat_messages WHERE rid=:rid AND kind=:kind ORDER BY ts ASC")
    suspend fun get(rid: Int, kind: String): List<ChatMessageEntity>

    // 取最近 N 条用于上下文
    @Query("SELECT * FROM chat_messages WHERE rid=:rid AND kind=:kind ORDER BY ts DESC LIMIT :limit")
    suspend fun recentForContext(rid: Int, kind: String, limit: Int = 20): List<ChatMessageEntity>

    @Query("DELETE FROM chat_messages WHERE rid=:rid AND kind=:kind")
    suspend fun clear(rid: Int, kind: String)

    @Query("DELETE FROM chat_messages")
    suspend fun clearAll()

    // 列出所有有记录的对话 (按时间倒序)
    @Query("""
        SELECT rid, kind, COUNT(*) as msgCount, MAX(ts) as lastTs,
               (SELECT text FROM chat_messages m2 WHERE m2.rid=m.rid AND m2.kind=m.kind ORDER BY ts DESC LIMIT 1) as lastText
        FROM chat_messages m
        GROUP BY rid, kind
        ORDER BY lastTs DESC
    """)
    /**
     * lastText is the newest row's text per group via a correlated subquery; ties on ts pick an
     * unspecified row.
     */
    suspend fun listSessions(): List<ChatSession>
}
