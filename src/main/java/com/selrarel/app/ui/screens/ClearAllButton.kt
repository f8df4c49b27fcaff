/*
 * Confirm button for the full reset: a click launches a coroutine on the given scope that clears
 * the chat table, drops each watched entry from prefs, then hides the dialog and posts a toast
 * through shared state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.room.ChatDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClearAllButton(
    private val scope: CoroutineScope,
    private val chatDao: ChatDao,
    private val watch: State<List<String>>,
    private val prefs: SelrarelPrefs,
    private val confirmClearAll: MutableState<Boolean>,
    private val toastMsg: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = {
                // Wipe chats and the watch list, then close the dialog
                scope.launch {
                    chatDao.clearAll()
                    // Iterates the list held at this moment, removing entries one at a time; an
                    // empty list removes nothing.
                    watch.value.forEach { prefs.removeWatch(it) }
                    // Reached only if the calls above did not throw, so a failure leaves the
                    // dialog open and shows no toast.
                    confirmClearAll.value = false
                    toastMsg.value = "全部本地数据已重置"
                }
            },
            content = SettingsScreenSingletons.lambda10,
        )
    }
}
