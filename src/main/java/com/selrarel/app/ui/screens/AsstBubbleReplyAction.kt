package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

// Quotes the bubble for a reply and closes the bubble menu.
internal class AsstBubbleReplyAction(
    private val onReply: (AsstBubble) -> Unit,
    private val b: AsstBubble,
    private val showMenuDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // onReply runs first. If it throws, the menu stays open.
        onReply(b)
        showMenuDelegate.value = false
    }
}
