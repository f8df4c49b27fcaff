package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selrarel.app.data.model.TeamSseEvent
import kotlinx.coroutines.flow.FlowCollector

// Collects streamed chat events into the message list, tagging replies with the
// last mentioned stock id.
internal class SendMessageCollector(
    private val messages: SnapshotStateList<AsstBubble>,
    private val streamingBufDelegate: MutableState<String>,
    private val lastMentionedPidDelegate: MutableState<String?>,
) : FlowCollector<TeamSseEvent> {
    /**
     * This works like the portfolio collector, but every bubble is also tagged with the last
     * mentioned id.
     */
    override suspend fun emit(ev: TeamSseEvent) {
        if (ev is TeamSseEvent.Delta) {
            val localCurrentBuf = streamingBufDelegate.value
            streamingBufDelegate.value = localCurrentBuf + ev.text
        } else if (ev is TeamSseEvent.Done) {
            val localMessages = messages
            // A blank full text falls back to the accumulated deltas.
            val isFullBlank = ev.full.isBlank()
            // The id is read when Done arrives, not when the message was sent. A change made while
            // the reply streams tags this bubble.
            localMessages.add(
                AsstBubble(
                    "assistant",
                    if (isFullBlank) streamingBufDelegate.value else ev.full,
                    lastMentionedPidDelegate.value,
                ),
            )
            // The buffer is cleared after the bubble is built, since the fallback reads it.
            streamingBufDelegate.value = ""
        } else if (ev is TeamSseEvent.Fatal) {
            val localMessages = messages
            val content = "⚠️ " + ev.err
            // An error bubble carries the same tag a normal reply would.
            val target = lastMentionedPidDelegate.value
            localMessages.add(
                AsstBubble(
                    "assistant",
                    content,
                    target,
                ),
            )
            streamingBufDelegate.value = ""
        }
    }
}
