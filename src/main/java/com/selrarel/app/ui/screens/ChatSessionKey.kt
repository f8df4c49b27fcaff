/*
 * Joins a session's rid and kind with a hyphen into one string key.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.room.ChatSession

internal object ChatSessionKey : (ChatSession) -> String {
    override fun invoke(it: ChatSession): String = it.rid.toString() + "-" + it.kind
}
