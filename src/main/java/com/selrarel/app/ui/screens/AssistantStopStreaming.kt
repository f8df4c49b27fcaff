package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Job

// Cancels the running reply and keeps any partial text as a stopped assistant message.
internal class AssistantStopStreaming(private val messages: SnapshotStateList<AsstBubble>,
 private val streamJob: MutableState<Job?>,
 private val streamingBuf: MutableState<String>,
 private val lastMentionedPid: MutableState<String?>,
 private val streaming: MutableState<Boolean>) : (() -> Unit) { override fun invoke() { streamJob.value?.cancel(); if (streamingBuf.value.isNotEmpty()) messages.add(AsstBubble("assistant", streamingBuf.value + " (已停止)", lastMentionedPid.value)); streamingBuf.value = ""; streaming.value = false; streamJob.value = null } }
