/*
 * Builds a lazy-list item that shows one message bubble in non-preview mode; quoting it writes
 * that bubble into the shared pendingQuote state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The header is hidden only when the caller passes hideHeader as true.
 */
internal fun ChatBubbleItem(
    msg: ChatBubble,
    hideHeader: Boolean,
    pendingQuote: MutableState<ChatBubble?>,
): @Composable LazyItemScope.() -> Unit = {
    BubbleView(
        msg = msg,
        isPreview = false,
        hideHeader = hideHeader,
        onQuote = { pendingQuote.value = it },
    )
}
