/*
 * Provides the confirmed "clear" action for a team chat. The button wipes the stored history for
 * this rid and kind, then resets the in-memory messages, buffers, director and flags inside one
 * launched coroutine.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.selrarel.app.data.model.TeamSseEvent
import com.selrarel.app.data.room.ChatDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Used as a plain callback that only closes the confirmation by setting confirmClear to false.
 */
internal class DismissClearConfirmAction(private val confirmClear: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmClear.value = false
    }
}

@Composable
internal fun TeamChatClearButton(
    scope: CoroutineScope,
    chatDao: ChatDao,
    rid: Int,
    kind: String,
    messages: SnapshotStateList<ChatBubble>,
    activeBuffers: SnapshotStateMap<String, ChatBubble>,
    sessionDirector: MutableState<TeamSseEvent.Director?>,
    historyLoaded: MutableState<Boolean>,
    confirmClear: MutableState<Boolean>,
) {
    TextButton(
        onClick = {
            scope.launch {
                // The stored rows are deleted first, and the coroutine waits for that to finish
                // before the on-screen state is reset.
                chatDao.clear(rid, kind)
                messages.clear()
                activeBuffers.clear()
                sessionDirector.value = null
                // No suspension point separates this write from the one two lines below, so the
                // false value is overwritten before the coroutine yields.
                historyLoaded.value = false
                confirmClear.value = false
                historyLoaded.value = true
            }
        },
    ) {
        // The error colour marks this as a destructive action.
        Text("清空", color = MaterialTheme.colorScheme.error)
    }
}
