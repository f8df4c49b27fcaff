/*
 * Click handler for the chat entry that first sets showMenuState to false, closing the menu, and
 * then calls onChat.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class WatchCardChatItemAction(
  private val onChat: Function0<Unit>,
  private val showMenuState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showMenuState.value = false
        onChat()
    }
}
