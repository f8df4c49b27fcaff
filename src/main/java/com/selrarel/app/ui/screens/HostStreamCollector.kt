/*
 * Folds team events into one growing host bubble kept under the "_host" key of activeBuffers, then
 * moves the finished text into messages. Delta extends the buffer, Done publishes it and clears
 * the key, Fatal only clears it, and other events are ignored.
 */
package com.selrarel.app.ui.screens

/** host buffer 收集器。*/
internal open class HostStreamCollector(
    private val activeBuffers: androidx.compose.runtime.snapshots.SnapshotStateMap<String, ChatBubble>,
    private val hostBuf: ChatBubble,
    private val messages: androidx.compose.runtime.snapshots.SnapshotStateList<ChatBubble>,
) : kotlinx.coroutines.flow.FlowCollector<com.selrarel.app.data.model.TeamSseEvent> {
    override suspend fun emit(hev: com.selrarel.app.data.model.TeamSseEvent) {
        when (hev) {
            is com.selrarel.app.data.model.TeamSseEvent.Delta -> {
                // With no live entry yet, the first delta starts from hostBuf; buffered "Hel" plus
                // delta "lo" becomes "Hello".
                val cur = activeBuffers["_host"] ?: hostBuf
                activeBuffers["_host"] = cur.copy(text = cur.text + hev.text)
            }
            is com.selrarel.app.data.model.TeamSseEvent.Done -> {
                // 缓冲区为空白时回退到事件携带的完整文本
                val finalText = activeBuffers["_host"]?.text?.takeIf { it.isNotBlank() }
                    ?: hev.full
                // Removed whether or not a message follows, so a blank result leaves no buffer
                // behind.
                activeBuffers.remove("_host")
                if (finalText.isNotBlank()) {
                    messages.add(
                        ChatBubble(
                            personaId = "_assistant",
                            displayName = "AI 主持人",
                            avatar = "✦",
                            text = finalText.trim(),
                            null,
                        )
                    )
                }
            }
            is com.selrarel.app.data.model.TeamSseEvent.Fatal -> {
                // Drops the partial text without publishing anything.
                activeBuffers.remove("_host")
            }
            else -> Unit
        }
    }
}
