/*
 * Click handler that sets confirmClearChat to true; it deletes nothing itself.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearChatRequest(
    private val confirmClearChat: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmClearChat.value = true
    }
}
