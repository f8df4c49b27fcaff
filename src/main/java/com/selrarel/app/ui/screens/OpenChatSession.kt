package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.data.room.ChatSession
import com.selrarel.app.nav.Screen

/** Opens a session from the 会话 history list in its team chat. */
internal class OpenChatSession(private val navController: NavController) : (ChatSession) -> Unit {
    override fun invoke(session: ChatSession) {
        // The route carries only rid and kind; each call pushes a new destination.
        navController.navigate(Screen.TeamChat(session.rid, session.kind).route)
    }
}
