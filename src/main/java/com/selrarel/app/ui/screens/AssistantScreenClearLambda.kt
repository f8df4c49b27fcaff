/*
 * Resets the assistant chat: it cancels any running stream job and drops its reference, clears the
 * streaming flag and partial text, then empties the message list.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Job

internal class AssistantScreenClearLambda(
    private val messages: SnapshotStateList<AsstBubble>,
    private val streamJobState: MutableState<Job?>,
    private val streamingState: MutableState<Boolean>,
    private val streamingBufState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Cancel before nulling, since afterwards the job can no longer be reached; with no job,
        // ?. skips the call.
        getStreamJob(streamJobState)?.cancel()
        setStreamJob(streamJobState, null)
        setStreaming(streamingState, false)
        setStreamingBuf(streamingBufState, "")
        messages.clear()
    }
}
