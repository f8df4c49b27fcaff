package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selrarel.app.data.model.TeamSseEvent
import kotlinx.coroutines.flow.FlowCollector

// Collects streamed chat events into the message list, tagging replies with the
// last mentioned stock id.
internal class SendMessageCollector(
    private val messages: SnapshotStateList<AsstBubble>,
    private val streamingBuf: MutableState<String>,
    private val lastMentionedPid: MutableState<String?>,
) : FlowCollector<TeamSseEvent> {
    /**
     * This works like the portfolio collector, but every bubble is also tagged with the last
     * mentioned id.
     */
    override suspend fun emit(ev: TeamSseEvent) {
        if (ev is TeamSseEvent.Delta) {
            streamingBuf.value = streamingBuf.value + ev.text
        } else if (ev is TeamSseEvent.Done) {
            // A blank full text falls back to the accumulated deltas.
            // The id is read when Done arrives, not when the message was sent. A change made while
            // the reply streams tags this bubble.
            messages.add(
                AsstBubble(
                    "assistant",
                    if (ev.full.isBlank()) streamingBuf.value else ev.full,
                    lastMentionedPid.value,
                ),
            )
            // The buffer is cleared after the bubble is built, since the fallback reads it.
            streamingBuf.value = ""
        } else if (ev is TeamSseEvent.Fatal) {
            // An error bubble carries the same tag a normal reply would.
            messages.add(
                AsstBubble(
                    "assistant",
                    "⚠️ " + ev.err,
                    lastMentionedPid.value,
                ),
            )
            streamingBuf.value = ""
        }
    }
}
