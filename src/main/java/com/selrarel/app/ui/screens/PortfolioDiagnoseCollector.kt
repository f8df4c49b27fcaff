/*
 * Folds a stream of TeamSseEvent values into assistant bubbles. Delta text builds up in the shared
 * buffer, and Done or Fatal appends one bubble and empties the buffer. Any other event type is
 * ignored.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selrarel.app.data.model.TeamSseEvent
import kotlinx.coroutines.flow.FlowCollector

// Collects streamed portfolio-diagnosis events into the message list.
internal class PortfolioDiagnoseCollector(
    private val messages: SnapshotStateList<AsstBubble>,
    private val streamingBufDelegate: MutableState<String>,
) : FlowCollector<TeamSseEvent> {
    override suspend fun emit(ev: TeamSseEvent) {
        if (ev is TeamSseEvent.Delta) {
            // Deltas are concatenated in arrival order, so "ab" followed by "c" leaves "abc".
            streamingBufDelegate.value = streamingBufDelegate.value + ev.text
        } else if (ev is TeamSseEvent.Done) {
            val isFullBlank = ev.full.isBlank()
            // A blank full text falls back to the buffer, so full "  " with buffer "abc" yields a
            // bubble of "abc". The bubble carries no stock id.
            messages.add(AsstBubble("assistant", if (isFullBlank) streamingBufDelegate.value else ev.full))
            streamingBufDelegate.value = ""
        } else if (ev is TeamSseEvent.Fatal) {
            messages.add(
                AsstBubble(
                    "assistant",
                    "⚠️ " + ev.err,
                ),
            )
            // On Fatal any buffered partial text is discarded, and only the error bubble remains.
            streamingBufDelegate.value = ""
        }
    }
}
