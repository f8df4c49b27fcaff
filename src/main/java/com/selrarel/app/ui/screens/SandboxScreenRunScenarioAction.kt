/*
 * Adapts runScenario to a (SandboxScenarioMeta) -> Unit callback. The scope and the four shared
 * MutableState holders are captured once, and each invoke passes them along with the chosen
 * scenario meta.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.selrarel.app.data.model.SandboxScenarioMeta
import com.selrarel.app.data.model.SandboxScenarioResult

import kotlinx.coroutines.CoroutineScope

internal class SandboxScreenRunScenarioAction(private val scope: CoroutineScope, private val pickedKey: MutableState<String?>, private val running: MutableState<Boolean>, private val error: MutableState<String?>, private val result: MutableState<SandboxScenarioResult?>) : (SandboxScenarioMeta) -> Unit {
    override fun invoke(meta: SandboxScenarioMeta) {
        runScenario(scope, pickedKey, running, error, result, meta)
    }
}
