/*
 * Sets the pending quote state to null when invoked, undoing what AssistantScreenSetQuoteLambda
 * stores.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AssistantScreenClearQuoteLambda(
    private val pendingQuoteState: MutableState<AsstBubble?>,
) : () -> Unit {
    override fun invoke() {
        setPendingQuote(pendingQuoteState, null)
    }
}
