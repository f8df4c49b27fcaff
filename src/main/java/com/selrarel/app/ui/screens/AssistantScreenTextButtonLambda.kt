/*
 * Shows a clear button only when there are messages. The button is disabled while streaming, and a
 * click runs AssistantScreenClearLambda.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Job

internal class AssistantScreenTextButtonLambda(
    private val messages: SnapshotStateList<AsstBubble>,
    private val streamJobState: MutableState<Job?>,
    private val streamingState: MutableState<Boolean>,
    private val streamingBufState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (messages.isNotEmpty()) {
            TextButton(
                onClick = remember { AssistantScreenClearLambda(messages, streamJobState, streamingState, streamingBufState) },
                enabled = !isStreaming(streamingState),
            ) { Text("清空") }
        }
    }
}
