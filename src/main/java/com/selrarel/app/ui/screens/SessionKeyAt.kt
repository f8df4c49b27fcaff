/*
 * Maps a list index to the key of the session at that index, which must be inside items.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.room.ChatSession

internal class SessionKeyAt(private val key: (ChatSession) -> Any, private val items: List<ChatSession>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
