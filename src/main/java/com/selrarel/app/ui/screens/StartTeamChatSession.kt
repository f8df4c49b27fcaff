/*
 * Starts a team chat session by streaming the assistant's opening turn. It builds a JSON body with
 * the given system prompt and a fixed user message, posts it with SseClient, and passes each
 * streamed event to a HostStreamCollector that shares activeBuffers, hostBuf and messages.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.selrarel.app.data.sse.SseClient
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun startTeamChatSession(
    activeBuffers: SnapshotStateMap<String, ChatBubble>,
    systemPrompt: String,
    hostBuf: ChatBubble,
    messages: SnapshotStateList<ChatBubble>,
) {
    // Any Throwable ends up in the catch below, including cancellation of the collecting
    // coroutine, so the "_host" buffer is also dropped when the stream is stopped.
    try {
        val body = buildJsonObject {
            put(
                "messages",
                buildJsonArray {
                    add(
                        buildJsonObject {
                            put("role", "system")
                            put("content", systemPrompt)
                        },
                    )
                    add(buildJsonObject { put("role", "user"); put("content", "请开场") })
                },
            )
            put("temperature", 0.45)
        }.toString()
        // collect suspends until the stream completes or throws, so this function returns only
        // after the whole opening turn has been handled.
        SseClient.streamPost("api/v1/assistant/chat", body)
            .collect(HostStreamCollector(activeBuffers, hostBuf, messages))
    } catch (_: Throwable) {
        // Drop the host's partial buffer when the stream fails
        activeBuffers.remove("_host")
    }
}
