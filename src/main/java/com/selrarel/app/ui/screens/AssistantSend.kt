/*
 * Bundles the screen's shared state holders into a no-argument callback that runs sendMessage with
 * the current input text.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The input is trimmed only when the callback runs, so typing "  hi " passes "hi"; sendMessage
 * decides how to treat an empty result, and it gets these same state holders so it can read and
 * update them.
 */
internal class AssistantSend(
 private val inputText: MutableState<String>,
 private val messages: SnapshotStateList<AsstBubble>,
 private val scope: CoroutineScope,
 private val streaming: MutableState<Boolean>,
 private val lastMentionedPid: MutableState<String?>,
 private val pendingQuote: MutableState<AsstBubble?>,
 private val streamingBuf: MutableState<String>,
 private val prefs: SelrarelPrefs,
 private val watchPairs: MutableState<List<Pair<String, String>>>,
 private val portfolioPairs: MutableState<List<Pair<String, String>>>,
 private val streamJob: MutableState<Job?>) : (() -> Unit) { override fun invoke() { sendMessage(messages, scope, streaming, lastMentionedPid, pendingQuote, inputText, streamingBuf, prefs, watchPairs, portfolioPairs, streamJob, inputText.value.trim()) } }
