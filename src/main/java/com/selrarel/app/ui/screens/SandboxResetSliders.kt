/*
 * Clears all slider values, then launches a coroutine that runs SandboxResetBaseline.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SandboxResetSliders(
    private val scope: CoroutineScope,
    private val sliderValues: MutableState<Map<String, Float>>,
    private val customError: MutableState<String>
) : () -> Unit {
    /**
     * The map is emptied synchronously before the launch, so sliders read an empty map while the
     * launched baseline call is pending.
     */
    override operator fun invoke() { sliderValues.value = emptyMap(); scope.launch { SandboxResetBaseline(sliderValues, customError)() } }
}
