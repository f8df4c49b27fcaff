/*
 * Fills a dropdown menu with up to two entries, chat and remove, each shown only when its callback
 * is non-null. Every click first closes the menu through the shared showMenuState and then runs
 * the callback.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.selrarel.app.data.model.WatchlistItem

@Composable
internal fun ColumnScope.WatchCardDropdownContent(
  onChat: Function0<Unit>?,
  item: WatchlistItem,
  onRemove: Function0<Unit>?,
  showMenuState: MutableState<Boolean>
) {
    // The chat entry is only offered for items that were found
    if (onChat != null && !item.notFound) {
        // remember is keyed on onChat alone, so one handler object is reused across recompositions
        // until a different onChat arrives, even if a new showMenuState is passed.
        DropdownMenuItem(
                text = { Text("对话") },
                onClick = remember(onChat) { WatchCardChatItemAction(onChat, showMenuState) },
                leadingIcon = { Text("💬") },
        )
    }
    // Unlike chat, remove does not check notFound, so it is offered for missing items too.
    if (onRemove != null) {
        DropdownMenuItem(
                text = { Text("移除") },
                onClick = remember(onRemove) { WatchCardRemoveItemAction(onRemove, showMenuState) },
                leadingIcon = { Text("🗑") },
        )
    }
}
