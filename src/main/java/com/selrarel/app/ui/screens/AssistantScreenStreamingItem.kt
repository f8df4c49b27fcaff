/*
 * Renders the in-progress reply as a streaming assistant bubble. The bubble is rebuilt on each
 * composition from the current buffer text and the last mentioned persona id.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Suppress("UnusedReceiverParameter")
internal class AssistantScreenStreamingItem(
    private val streamingBufState: MutableState<String>,
    private val lastMentionedPidState: MutableState<String?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(receiver: LazyItemScope) {
        // This bubble exists only for display and is never added to messages.
        AsstBubbleView(
            msg = AsstBubble(
                role = "assistant",
                text = getStreamingBuf(streamingBufState),
                personaId = getLastMentionedPid(lastMentionedPidState),
            ),
            streaming = true,
        )
    }
}
