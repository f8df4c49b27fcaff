package com.selrarel.app.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

// Shares the bubble text, prefixed with the sender name, and closes the bubble menu.
internal class AsstBubbleShareAction(
    private val displayName: String,
    private val b: AsstBubble,
    private val ctx: Context,
    private val showMenuDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val send = Intent(Intent.ACTION_SEND)
        send.type = "text/plain"
        // No space follows the colon, so name "A" and text "hi" give "A:hi".
        send.putExtra(Intent.EXTRA_TEXT, displayName + ":" + b.text)
        // A chooser is always shown. The menu closes only after startActivity returns.
        ctx.startActivity(Intent.createChooser(send, "分享消息"))
        showMenuDelegate.value = false
    }
}
