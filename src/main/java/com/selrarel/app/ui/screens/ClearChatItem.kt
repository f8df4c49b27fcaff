/*
 * Settings row for clearing chats; a tap goes through a remembered ClearChatRequest that only
 * flags confirmClearChat, so this row itself touches no stored data.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ClearChatItem(
    private val confirmClearChat: MutableState<Boolean>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        SettingsRow(
            "清空聊天记录",
            "本地存储的所有群聊会话(不影响后端)",
            remember { ClearChatRequest(confirmClearChat) },
        )
    }
}
