/*
 * Renders the input area of a team chat: an upper column with optional quick-reply chips, a quote
 * preview and a mention picker, above a row with the mention toggle, the text field and the send
 * button. All state is hoisted: the caller passes MutableState values and snapshot collections,
 * and this code only reads and writes them, so the caller and TeamChatModel.sendOnce observe the
 * same values. A send trims the text, captures and then clears the pending quote and the input,
 * and launches sendOnce in the given scope.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.TeamSseEvent
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.room.ChatDao
import com.selrarel.app.ui.components.QuoteCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Only messages, kind, inputText, showMentionPicker, pendingQuote, isStreaming and scope are read
 * or written here; rid, chatDao, prefs, primarySchool, activeBuffers, sessionDirector,
 * lastResolutionId and streamJob are passed unchanged to sendOnce.
 */
@Composable
internal fun TeamChatInputBar(
    messages: SnapshotStateList<ChatBubble>,
    kind: String,
    inputText: MutableState<String>,
    showMentionPicker: MutableState<Boolean>,
    pendingQuote: MutableState<ChatBubble?>,
    rid: Int,
    scope: CoroutineScope,
    isStreaming: MutableState<Boolean>,
    chatDao: ChatDao,
    prefs: SelrarelPrefs,
    primarySchool: String,
    activeBuffers: SnapshotStateMap<String, ChatBubble>,
    sessionDirector: MutableState<TeamSseEvent.Director?>,
    lastResolutionId: MutableState<String?>,
    streamJob: MutableState<Job?>,
) {
                // Every child of this column is conditional, so it can be empty, for example with
                // one message, no pending quote and the picker closed.
                Column {
                    // Quick-reply chips (visible after first round, when input empty & no picker open)
                    if (messages.size >= 2 && inputText.value.isBlank() && !showMentionPicker.value) {
                        // Picking a chip replaces the whole input rather than appending. A
                        // non-blank reply makes the input non-blank, so the chips hide on the next
                        // recomposition and the send button becomes enabled.
                        QuickReplyChips(
                            kind = kind,
                            onSelect = { reply ->
                                inputText.value = reply
                            },
                        )
                    }
                    // Quote preview
                    val quoting = pendingQuote.value
                    // The local copy lets Kotlin smart-cast to non-null inside the branch, which a
                    // direct read of pendingQuote.value would not allow.
                    if (quoting != null) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // weight(1f) gives the card all width left after the spacer and the
                            // close mark, so long quotes cannot push the mark off screen.
                            Box(modifier = Modifier.weight(1f)) {
                                QuoteCard(
                                    from = "回复 ${quoting.displayName}",
                                    text = quoting.text,
                                )
                            }
                            Spacer(Modifier.width(6.dp))
                            // Tapping the mark only clears pendingQuote, which removes this row;
                            // the typed text is kept.
                            Text(
                                text = "✕",
                                modifier = Modifier
                                    .clickable { pendingQuote.value = null }
                                    .padding(horizontal = 6.dp, vertical = 2.dp),
                                color = MaterialTheme.colorScheme.outline,
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                    }
                    // @mention picker
                    if (showMentionPicker.value) {
                        // onPick drops everything from the last '@' onward and appends the prefix.
                        // For example, "hi @ma" with prefix P becomes "hi " followed by P, while
                        // "hello" with no '@' becomes "hello" followed by P. The picker then
                        // closes.
                        MentionPicker(
                            kind = kind,
                            onPick = { prefix ->
                                val current = inputText.value
                                val atIdx = current.lastIndexOf('@')
                                inputText.value = (if (atIdx >= 0) current.substring(0, atIdx) else current) + prefix
                                showMentionPicker.value = false
                            },
                        )
                    }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // @mention toggle
                    IconButton(onClick = { showMentionPicker.value = !showMentionPicker.value }) {
                        // The same button opens and closes the picker, and its content follows the
                        // state: a Close icon while open, a plain "@" while closed.
                        if (showMentionPicker.value) {
                            Icon(Icons.Default.Close, contentDescription = "关闭", tint = MaterialTheme.colorScheme.primary)
                        } else {
                            Text(
                                text = "@",
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                    }
                    // weight(1f) makes the field take the width left between the toggle and the
                    // send button.
                    Surface(
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(22.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        // mentionFieldContent receives the same input and picker state. Whatever
                        // it writes to inputText drives the chips' visibility, the send button's
                        // enabled flag and its icon tint.
                        mentionFieldContent(inputText, showMentionPicker, kind)
                    }
                    Spacer(Modifier.width(8.dp))
                    // Blank or whitespace-only input returns early, and the enabled flag below
                    // also blocks taps during streaming, so only one send starts per stream.
                    // Mentions stay in the text: sendOnce routes an @persona by them.
                    IconButton(
                        onClick = {
                            val msg = inputText.value.trim()
                            if (msg.isBlank()) return@IconButton
                            // Read the quote before the preview is cleared
                            val quote = pendingQuote.value
                            inputText.value = ""
                            pendingQuote.value = null
                            scope.launch {
                                // msg has already been trimmed. quotedFrom and quotedText are both
                                // null when no quote was pending. The call runs in the passed
                                // scope, so its lifetime is tied to that scope and not to the
                                // click.
                                TeamChatModel.sendOnce(
                                    kind = kind,
                                    rid = rid,
                                    isStreaming = isStreaming,
                                    userText = msg,
                                    quotedFrom = quote?.displayName,
                                    quotedText = quote?.text,
                                    chatDao = chatDao,
                                    prefs = prefs,
                                    primarySchool = primarySchool,
                                    messages = messages,
                                    activeBuffers = activeBuffers,
                                    sessionDirector = sessionDirector,
                                    lastResolutionId = lastResolutionId,
                                    streamJob = streamJob,
                                )
                            }
                        },
                        enabled = inputText.value.isNotBlank() && !isStreaming.value,
                    ) {
                        // Branch order matters. isStreaming is checked first, so the spinner shows
                        // even when the input is blank. Without streaming, blank input gets the
                        // outline tint and non-blank input gets the primary tint.
                        when {
                            isStreaming.value -> CircularProgressIndicator(
                                modifier = Modifier.size(22.dp),
                                strokeWidth = 2.dp,
                                color = MaterialTheme.colorScheme.primary,
                            )
                            // The outline tint matches the disabled button, since enabled requires
                            // non-blank text.
                            inputText.value.isBlank() -> Icon(
                                Icons.Default.Send,
                                contentDescription = "发送",
                                tint = MaterialTheme.colorScheme.outline,
                            )
                            else -> Icon(
                                Icons.Default.Send,
                                contentDescription = "发送",
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
                }
}
