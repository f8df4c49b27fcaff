/*
 * Click handler that starts a coroutine in the given scope and hands the work to clearWatchList.
 * It passes along the watch list state, prefs, confirmation flag and toast state unchanged.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClearWatchClick(
    private val scope: CoroutineScope,
    private val watch: State<List<String>>,
    private val prefs: SelrarelPrefs,
    private val confirmClearWatch: MutableState<Boolean>,
    private val toastMsg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // invoke does not wait for the launched work, and the coroutine stops if the scope is
        // cancelled.
        scope.launch {
            clearWatchList(watch, prefs, confirmClearWatch, toastMsg)
        }
    }
}
