/*
 * Turns a click into a coroutine launch: each call starts a new job in the given scope that hands
 * the shared ticker list and state holders to runCompare.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.selrarel.app.data.model.CompareResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RunCompareLauncher(
    private val scope: CoroutineScope,
    private val tickers: SnapshotStateList<String>,
    private val error: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val arbiterText: MutableState<String>,
    private val arbiterError: MutableState<String>,
    private val data: MutableState<CompareResponse?>,
) : Function0<Unit> {
    override fun invoke() {
        // The Job returned by launch is not kept, so the work ends only when runCompare returns or
        // the scope itself is cancelled.
        scope.launch { runCompare(tickers, error, loading, arbiterText, arbiterError, data) }
    }
}
