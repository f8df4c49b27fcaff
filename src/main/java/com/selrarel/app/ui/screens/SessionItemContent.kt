/*
 * Builds the row content for each index of a lazy session list, showing a SessionRow that passes
 * its own session to onClick.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.room.ChatSession

internal fun SessionItemContent(
    items: List<ChatSession>,
    onClick: (ChatSession) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val s = items[index]
    SessionRow(s, { onClick(s) })
}
