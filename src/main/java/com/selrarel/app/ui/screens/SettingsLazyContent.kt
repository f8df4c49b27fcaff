/*
 * Builds the settings list body from five items in fixed order: a shared static item, the
 * chat-clear row, the watch-clear row, a second static item, then the full-reset row. The flags
 * and lists are passed straight through, so each row reads and writes the same state objects as
 * the code that created them.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SettingsLazyContent(
    private val confirmClearChat: MutableState<Boolean>,
    private val watch: State<List<String>>,
    private val recent: State<List<String>>,
    private val confirmClearWatch: MutableState<Boolean>,
    private val resolutions: State<List<String>>,
    private val confirmClearAll: MutableState<Boolean>,
) : LazyListScope.() -> Unit {
    override fun invoke(listScope: LazyListScope) {
        listScope.item(content = SettingsScreenSingletons.lambda1)
        listScope.item(content = ClearChatItem(confirmClearChat))
        listScope.item(content = WatchItem(watch, recent, confirmClearWatch))
        listScope.item(content = SettingsScreenSingletons.lambda2)
        listScope.item(content = ClearAllItem(resolutions, confirmClearAll))
    }
}
