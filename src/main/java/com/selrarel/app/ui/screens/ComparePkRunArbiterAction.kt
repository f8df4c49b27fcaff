/*
 * Wraps the arbiter launch as a no-argument click callback: it holds the ticker list, scope and
 * three arbiter states, and passes them unchanged to runArbiter on every call.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

class ComparePkRunArbiterAction(
    private val tickers: SnapshotStateList<String>,
    private val scope: CoroutineScope,
    private val arbiterRunning: MutableState<Boolean>,
    private val arbiterText: MutableState<String>,
    private val arbiterError: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        runArbiter(tickers, scope, arbiterRunning, arbiterText, arbiterError)
    }
}
