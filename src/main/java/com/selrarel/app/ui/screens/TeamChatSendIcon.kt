/*
 * Draws the send icon, tinted to show whether a send can happen now.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme

/** 输入框发送图标 + 禁用逻辑 (只跟 inputText / isStreaming 相关) */
internal class TeamChatSendIcon(
    private val inputText: androidx.compose.runtime.MutableState<String>,
    private val isStreaming: androidx.compose.runtime.MutableState<Boolean>,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // Primary tint only when the input has non-whitespace text and nothing is streaming,
        // matching the guard in TeamChatSendAction; otherwise onSurfaceVariant.
        Icon(
            Icons.AutoMirrored.Outlined.Send,
            "发送",
            tint = if (inputText.value.isNotBlank() && !isStreaming.value)
                MaterialTheme.colorScheme.primary
            else
                MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
