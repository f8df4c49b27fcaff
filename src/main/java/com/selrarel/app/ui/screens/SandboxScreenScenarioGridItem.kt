/*
 * Lazy-list item that draws the scenario grid from shared screen state and wires up its run
 * callback. The same pickedKey, running, error and result holders are used both for display and
 * inside the run action.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.selrarel.app.data.model.SandboxScenarioMeta
import com.selrarel.app.data.model.SandboxScenarioResult

import kotlinx.coroutines.CoroutineScope

internal class SandboxScreenScenarioGridItem(private val scenarios: MutableState<List<SandboxScenarioMeta>>, private val pickedKey: MutableState<String?>, private val running: MutableState<Boolean>, private val scope: CoroutineScope, private val error: MutableState<String?>, private val result: MutableState<SandboxScenarioResult?>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Reading .value here makes this item recompose when the scenarios, the picked key or the
        // running flag change, and a fresh run action is built on each recomposition.
        ScenariosGrid(
            scenarios = scenarios.value,
            current = pickedKey.value,
            running = running.value,
            onRun = SandboxScreenRunScenarioAction(scope, pickedKey = pickedKey, running = running, error = error, result = result),
        )
    }
}
