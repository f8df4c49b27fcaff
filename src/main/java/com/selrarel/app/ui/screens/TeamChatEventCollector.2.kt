package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.selrarel.app.data.model.TeamSseEvent
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.room.ChatDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * 把团队 SSE 事件逐条交给 handleEvent 处理。
 */
internal class TeamChatEventCollector(
    private val rid: Int,
    private val kind: String,
    private val messages: SnapshotStateList<ChatBubble>,
    private val activeBuffers: SnapshotStateMap<String, ChatBubble>,
    private val prefs: SelrarelPrefs,
    private val chatDao: ChatDao,
    private val scope: CoroutineScope,
    private val sessionDirector: MutableState<TeamSseEvent.Director?>,
    private val lastResolutionId: MutableState<String?>,
) : FlowCollector<TeamSseEvent> {
    override suspend fun emit(value: TeamSseEvent) {
        // Each event is handled before emit returns, so events are processed one at a time in
        // emission order. The two lambdas let handleEvent set the director and the last resolution
        // id without holding the MutableState objects.
        handleEvent(
            value,
            rid,
            kind,
            messages,
            activeBuffers,
            prefs,
            chatDao,
            scope,
            { sessionDirector.value = it },
            { lastResolutionId.value = it },
        )
    }
}
