/*
 * Maps a list index to the content type of the session at that index.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.room.ChatSession

internal class SessionContentTypeAt(
    private val contentType: (ChatSession) -> Any?,
    private val items: List<ChatSession>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
