/*
 * Posts a JSON body to the given path over SSE and feeds every resulting event to a
 * TeamChatEventCollector, suspending until the stream ends. isStreaming is raised for the whole
 * run and, together with streamJob, reset once collection stops for any reason.
 */
package com.selrarel.app.ui.screens

import org.json.JSONObject

/** 启动 SSE 流 + collect 事件。 */
internal suspend fun startTeamStream(
    path: String,
    primarySchool: String,
    kind: String,
    isStreaming: androidx.compose.runtime.MutableState<Boolean>,
    rid: Int,
    messages: androidx.compose.runtime.snapshots.SnapshotStateList<ChatBubble>,
    activeBuffers: androidx.compose.runtime.snapshots.SnapshotStateMap<String, ChatBubble>,
    prefs: com.selrarel.app.data.prefs.SelrarelPrefs,
    chatDao: com.selrarel.app.data.room.ChatDao,
    scope: kotlinx.coroutines.CoroutineScope,
    sessionDirector: androidx.compose.runtime.MutableState<com.selrarel.app.data.model.TeamSseEvent.Director?>,
    lastResolutionId: androidx.compose.runtime.MutableState<String?>,
    streamJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
) {
    isStreaming.value = true
    try {
        // The body carries primary_school and the style instruction derived from kind.
        com.selrarel.app.data.sse.SseClient.streamPost(
            path,
            JSONObject()
                .put("primary_school", primarySchool)
                .put("style_instruction", personaStyleInstruction(kind))
                .toString(),
        )
            .collect(
                TeamChatEventCollector(
                    rid, kind, messages, activeBuffers, prefs, chatDao, scope, sessionDirector, lastResolutionId,
                )
            )
    } finally {
        // Runs on normal end, error or cancellation; errors are not caught here and still reach
        // the caller.
        isStreaming.value = false
        streamJob.value = null
    }
}
