/*
 * Wraps the chat-archive column content in ProfileGroup and returns it as a lazy-list item lambda,
 * passing the same states through unchanged.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

internal fun ChatArchiveGroupItem(
    nav: NavController,
    chatSessionCount: MutableState<Int>,
    resolutions: State<List<String>>
): @Composable LazyItemScope.() -> Unit = {
    ProfileGroup(ChatArchiveGroupContent(nav, chatSessionCount, resolutions))
}
