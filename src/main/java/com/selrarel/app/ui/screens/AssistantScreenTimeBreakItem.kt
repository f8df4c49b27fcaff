/*
 * Renders a time separator showing the message timestamp formatted by ChatGrouping.formatTs; the
 * item scope receiver goes unused.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.ui.components.ChatGrouping
import com.selrarel.app.ui.components.TimeBreak

@Suppress("UnusedReceiverParameter")
internal class AssistantScreenTimeBreakItem(
    private val msg: AsstBubble,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(receiver: LazyItemScope) {
        TimeBreak(ChatGrouping.formatTs(msg.ts))
    }
}
