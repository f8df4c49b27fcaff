/*
 * Renders a text button labelled by clearWatchLabel whose click clears the watch list. The
 * clearing itself runs through ClearWatchClick, which gets the same scope, watch list state,
 * prefs, confirmation flag and toast state this class holds.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.CoroutineScope

private class ClearWatchButton(
    private val scope: CoroutineScope,
    private val watch: State<List<String>>,
    private val prefs: SelrarelPrefs,
    private val confirmClearWatch: MutableState<Boolean>,
    private val toastMsg: MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The handler is not wrapped in remember, so each recomposition builds a new
        // ClearWatchClick around the same fields.
        TextButton(
            onClick = ClearWatchClick(
                scope = scope,
                watch = watch,
                prefs = prefs,
                confirmClearWatch = confirmClearWatch,
                toastMsg = toastMsg,
            ),
        ) {
            clearWatchLabel()
        }
    }
}
