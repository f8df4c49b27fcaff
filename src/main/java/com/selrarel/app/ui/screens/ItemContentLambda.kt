/*
 * Indexed item body that draws the bubble at each index as a preview, with its header shown.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ItemContentLambda(items: List<ChatBubble>): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    BubbleView(items[index], true, false)
}
