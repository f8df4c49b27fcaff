/*
 * Shows the chat call-to-action as a list item. primarySchool is read during composition, so the
 * card recomposes when that state changes.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class ChatWithMasterItem(
    private val onOpenAssistant: () -> Unit,
    private val primarySchool: State<String>,
) {
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.invoke() = ChatWithMasterCta(primarySchool = primarySchool.value, onNavigateToAssistant = onOpenAssistant)
}
