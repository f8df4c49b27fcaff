package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

// Copies the bubble text, shows the copied hint and closes the bubble menu.
internal class AsstBubbleCopyAction(
    private val clipboard: ClipboardManager,
    private val b: AsstBubble,
    private val showCopiedDelegate: MutableState<Boolean>,
    private val showMenuDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only the plain text is copied, as an AnnotatedString with no styling. The copied hint is
        // set before the menu closes.
        clipboard.setText(AnnotatedString(b.text))
        showCopiedDelegate.value = true
        showMenuDelegate.value = false
    }
}
