/*
 * Builds a lazy-list item that shows the greeting card for the given kind; picking an example
 * replaces the whole input text with it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun ChatGreetingItem(
    kind: String,
    inputText: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    ChatGreetingCard(
        kind = kind,
        onUseExample = { inputText.value = it },
    )
}
