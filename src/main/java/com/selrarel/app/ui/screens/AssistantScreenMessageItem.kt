/*
 * Renders one finished message bubble in a lazy list item, passing the hidden-header flag and a
 * quote callback.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("UnusedReceiverParameter")
internal class AssistantScreenMessageItem(
    private val msg: AsstBubble,
    private val hide: Boolean,
    private val pendingQuoteState: MutableState<AsstBubble?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(receiver: LazyItemScope) {
        // remember keeps one callback instance across recompositions, built from the
        // pendingQuoteState seen in the first composition.
        AsstBubbleView(msg = msg, streaming = false, hideHeader = hide, onQuote = remember { AssistantScreenSetQuoteLambda(pendingQuoteState) })
    }
}
