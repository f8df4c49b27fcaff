/*
 * Bundles a coroutine scope and the screen's state holders so that a no-argument click can start a
 * debate run through startRun.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.DebateRunState
import com.selrarel.app.data.model.HistoryItem
import kotlinx.coroutines.CoroutineScope

internal class StartDebateAction(
    private val scope: CoroutineScope,
    private val pickedItem: MutableState<HistoryItem?>,
    private val bullId: MutableState<String>,
    private val bearId: MutableState<String>,
    private val running: MutableState<Boolean>,
    private val run: MutableState<DebateRunState>,
    private val userEvidence: MutableState<String>,
    private val rounds: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The holders themselves are passed, not their values, so startRun gets the live state
        // rather than a snapshot from when this action was built.
        startRun(scope, pickedItem, bullId, bearId, running, run, userEvidence, rounds)
    }
}
