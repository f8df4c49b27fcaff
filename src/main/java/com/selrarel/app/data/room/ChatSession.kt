/*
 * Row shape returned by ChatDao.listSessions, filled by matching column aliases.
 */
package com.selrarel.app.data.room

data class ChatSession(
    val rid: Int,
    val kind: String,
    val msgCount: Int,
    val lastTs: Long,
    val lastText: String
)
