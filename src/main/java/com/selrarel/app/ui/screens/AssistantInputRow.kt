/*
 * Renders the assistant input controls from state holders owned by the caller and keeps no state
 * of its own. Each action is a handler object built from those holders, so clicks and typing write
 * back into them. The streaming flag picks the trailing button: while it is true the row shows
 * stop, and once it turns false the next recomposition swaps in send.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Input row of the assistant screen: persona and stock pickers, the message field,
// and a stop button while streaming or a send button otherwise.
@Composable
internal fun AssistantInputRow(
    streamingDelegate: MutableState<Boolean>,
    showPersonaPickerDelegate: MutableState<Boolean>,
    showStockPickerDelegate: MutableState<Boolean>,
    inputTextDelegate: MutableState<String>,
    messages: SnapshotStateList<AsstBubble>,
    streamJobDelegate: MutableState<Job?>,
    streamingBufDelegate: MutableState<String>,
    lastMentionedPidDelegate: MutableState<String?>,
    coroutineScope: CoroutineScope,
    pendingQuoteDelegate: MutableState<AsstBubble?>,
    selrarelPrefs: SelrarelPrefs,
    watchPairsDelegate: MutableState<List<Pair<String, String>>>,
    portfolioPairsDelegate: MutableState<List<Pair<String, String>>>,
) {
    // Centering keeps the 32 dp buttons level with the text field as it grows up to its four-line
    // limit.
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The same streaming flag gates both pickers and the text field, so nothing but stop can
        // be used while a reply streams.
        // remember has no keys, so this handler is built once and keeps the delegate from the
        // first composition.
        IconButton(
            onClick = remember { AssistantScreenShowPickerLambda(showPersonaPickerDelegate) },
            modifier = Modifier.size(32.dp),
            enabled = !streamingDelegate.value,
        ) {
            // AssistantScreenAtLabel returns a composable that is invoked at once, and it receives
            // the streaming flag.
            AssistantScreenAtLabel(streamingDelegate)()
        }
        IconButton(
            onClick = remember { AssistantShowStockPicker(showStockPickerDelegate) },
            modifier = Modifier.size(32.dp),
            enabled = !streamingDelegate.value,
        ) {
            StockPickerIcon()
        }
        // weight(1f) gives the field whatever width the three buttons leave. The value is read
        // from the holder and the remembered handler writes edits back, so the field shows only
        // what is stored there. Both borders are transparent, so no outline is drawn whether the
        // field is focused or not.
        OutlinedTextField(
            value = inputTextDelegate.value,
            onValueChange = remember { AssistantInputChanged(inputTextDelegate) },
            modifier = Modifier.weight(1f),
            enabled = !streamingDelegate.value,
            textStyle = MaterialTheme.typography.bodyMedium,
            placeholder = { InputPlaceholder() },
            maxLines = 4,
            shape = RoundedCornerShape(16.dp),
            colors =
                OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                ),
        )
        // Reading the flag here makes the row recompose when it changes, and exactly one of the
        // stop and send buttons is in composition at a time.
        if (streamingDelegate.value) {
            IconButton(
                onClick =
                    remember {
                        // This remember sits inside the if branch, so its value is dropped when
                        // streaming ends and the branch leaves composition. The next stream builds
                        // a fresh stop handler.
                        AssistantStopStreaming(
                            messages,
                            streamJobDelegate,
                            streamingBufDelegate,
                            lastMentionedPidDelegate,
                            streamingDelegate,
                        )
                    },
            ) {
                StopIcon()
            }
        } else {
            // This handler is not remembered, so a new send handler is built on each recomposition
            // of this scope. That includes every keystroke, because the scope reads the input
            // text. The button stays disabled while the text is blank, so an input of three spaces
            // cannot be sent.
            IconButton(
                onClick =
                    AssistantSend(
                        inputTextDelegate,
                        messages,
                        coroutineScope,
                        streamingDelegate,
                        lastMentionedPidDelegate,
                        pendingQuoteDelegate,
                        streamingBufDelegate,
                        selrarelPrefs,
                        watchPairsDelegate,
                        portfolioPairsDelegate,
                        streamJobDelegate,
                    ),
                enabled = !inputTextDelegate.value.isBlank(),
            ) {
                // The icon composable is built from the input holder and invoked at once.
                AssistantSendButtonIcon(inputTextDelegate)()
            }
        }
    }
}
