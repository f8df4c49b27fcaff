/*
 * Collects team SSE events by passing each one to handleEvent, together with the screen state held
 * in its fields. The director and resolution-id states reach handleEvent only through setter
 * wrappers, so it writes them as plain functions.
 */
package com.selrarel.app.ui.screens

/**
 * `startTeamStream` 中的 collector。
 */
internal open class TeamChatEventCollector(
    private val rid: Int,
    private val kind: String,
    private val messages: androidx.compose.runtime.snapshots.SnapshotStateList<com.selrarel.app.ui.screens.ChatBubble>,
    private val activeBuffers: androidx.compose.runtime.snapshots.SnapshotStateMap<String, com.selrarel.app.ui.screens.ChatBubble>,
    private val prefs: com.selrarel.app.data.prefs.SelrarelPrefs,
    private val chatDao: com.selrarel.app.data.room.ChatDao,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val sessionDirector: androidx.compose.runtime.MutableState<com.selrarel.app.data.model.TeamSseEvent.Director?>,
    private val lastResolutionId: androidx.compose.runtime.MutableState<String?>,
) : kotlinx.coroutines.flow.FlowCollector<com.selrarel.app.data.model.TeamSseEvent> {
    override suspend fun emit(event: com.selrarel.app.data.model.TeamSseEvent) {
        // New wrappers are built for each event, but they all point at the same MutableState
        // objects, so writes from every event land in one place.
        handleEvent(
            event,
            rid,
            kind,
            messages,
            activeBuffers,
            prefs,
            chatDao,
            scope,
            SessionDirectorSetter(sessionDirector),
            LastResolutionIdSetter(lastResolutionId),
        )
    }
}
