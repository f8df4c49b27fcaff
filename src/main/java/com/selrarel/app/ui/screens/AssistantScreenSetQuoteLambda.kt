/*
 * Stores the given message as the pending quote; AssistantScreenClearQuoteLambda resets it to
 * null.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AssistantScreenSetQuoteLambda(
    private val pendingQuoteState: MutableState<AsstBubble?>,
) : (AsstBubble) -> Unit {
    override fun invoke(it: AsstBubble) {
        setPendingQuote(pendingQuoteState, it)
    }
}
