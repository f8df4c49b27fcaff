/*
 * Chooses the top-bar icons for the team chat. The members button always appears. A stop button
 * replaces the clear button while a stream job is running, and the clear button appears only when
 * messages exist and nothing is streaming.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Job

@Composable
internal fun TeamChatTopBarActions(
    activeBuffers: SnapshotStateMap<String, ChatBubble>,
    messages: SnapshotStateList<ChatBubble>,
    showMembersSheet: MutableState<Boolean>,
    isStreaming: MutableState<Boolean>,
    streamJob: MutableState<Job?>,
    confirmClear: MutableState<Boolean>,
) {
    IconButton(onClick = { showMembersSheet.value = true }) {
        Icon(Icons.Default.Groups, contentDescription = "成员")
    }
    // Both checks must pass, so a streaming flag without a job shows no stop button.
    if (isStreaming.value && streamJob.value != null) {
        // Stopping cancels the job, resets both the job and the streaming flag so that this branch
        // hides, and drops every partial buffer.
        IconButton(
            onClick = {
                val j = streamJob.value
                if (j != null) j.cancel()
                streamJob.value = null
                isStreaming.value = false
                activeBuffers.clear()
            },
        ) {
            Icon(Icons.Default.Stop, contentDescription = "停止生成")
        }
    } else if (messages.isNotEmpty()) {
        IconButton(onClick = { confirmClear.value = true }) {
            Icon(Icons.Default.DeleteSweep, contentDescription = "清空本会话")
        }
    }
}
