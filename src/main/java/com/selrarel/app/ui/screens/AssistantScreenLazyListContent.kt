/*
 * Builds the chat list rows. Each message may first get a time-break row, then gets its own row,
 * with its header hidden when ChatGrouping judges it to continue the previous sender's run. A
 * streaming row comes last while a stream is running. The previous sender and timestamp carry over
 * between iterations in local variables, so messages must be in display order.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selrarel.app.ui.components.ChatGrouping

internal class AssistantScreenLazyListContent(
    private val messages: SnapshotStateList<AsstBubble>,
    private val pendingQuoteState: MutableState<AsstBubble?>,
    private val streamingState: MutableState<Boolean>,
    private val streamingBufState: MutableState<String>,
    private val lastMentionedPidState: MutableState<String?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Both are null at the start, so the first message is compared against nothing.
        var prevSender: String? = null
        var prevTs: Long? = null
        messages.forEachIndexed { i, m ->
            // Messages without a persona are grouped by role
            val persona = m.personaId ?: if (m.role == "user") "user" else "_assistant"
            if (ChatGrouping.shouldShowTimeBreak(prevTs, m.ts)) {
                // The ts- and msg- prefixes keep this key distinct from the message row built from
                // the same index and timestamp.
                lazyColumn.item(key = "ts-$i-${m.ts}") { AssistantScreenTimeBreakItem(m).invoke(this) }
                // A time break restarts the sender run, so the next message is compared with a
                // null sender.
                prevSender = null
            }
            val hide = ChatGrouping.shouldHideHeader(prevSender, prevTs, persona, m.ts)
            // prevTs is updated only after the hide check, so that check sees the earlier
            // message's time.
            prevTs = m.ts
            lazyColumn.item(key = "msg-$i-${m.ts}") { AssistantScreenMessageItem(m, hide, pendingQuoteState).invoke(this) }
            prevSender = persona
        }
        if (isStreaming(streamingState)) {
            // This row has no key and always comes after every message row.
            lazyColumn.item { AssistantScreenStreamingItem(streamingBufState, lastMentionedPidState).invoke(this) }
        }
    }
}
