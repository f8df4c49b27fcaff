/*
 * Retries the portfolio diagnosis by passing the shared screen state straight to
 * runPortfolioDiagnose. That state is the coroutine scope, the streaming flag and buffer, the last
 * mentioned persona id, the message list and the stream job holder. The class keeps no state of
 * its own, and every field is forwarded unchanged on each call.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class AssistantScreenRetryLambda(
    private val scope: CoroutineScope,
    private val streamingState: MutableState<Boolean>,
    private val streamingBufState: MutableState<String>,
    private val lastMentionedPidState: MutableState<String?>,
    private val messages: SnapshotStateList<AsstBubble>,
    private val streamJobState: MutableState<Job?>,
) : () -> Unit {
    override fun invoke() {
        runPortfolioDiagnose(
            scope = scope,
            streamingState = streamingState,
            streamingBufState = streamingBufState,
            lastMentionedPidState = lastMentionedPidState,
            messages = messages,
            streamJobState = streamJobState,
        )
    }
}
