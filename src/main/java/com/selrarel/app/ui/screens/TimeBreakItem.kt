/*
 * Builds a lazy-list item that shows a time divider, labelled with the message timestamp as
 * formatted by ChatGrouping.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.ui.components.ChatGrouping
import com.selrarel.app.ui.components.TimeBreak

internal fun TimeBreakItem(msg: ChatBubble): @Composable LazyItemScope.() -> Unit = {
    TimeBreak(ChatGrouping.formatTs(msg.ts))
}
