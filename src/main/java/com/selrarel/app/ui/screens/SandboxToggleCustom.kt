/*
 * Flips whether the custom panel is open. Only when that flip opens the panel does it launch a
 * coroutine running SandboxEnsureBaseline.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SandboxToggleCustom(
    private val scope: CoroutineScope,
    private val customOpen: MutableState<Boolean>,
    private val sliderValues: MutableState<Map<String, Float>>,
    private val customError: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        customOpen.value = !customOpen.value
        // Load the baseline slider values once the panel is opened
        if (customOpen.value) {
            scope.launch { SandboxEnsureBaseline(sliderValues, customError)() }
        }
    }
}
