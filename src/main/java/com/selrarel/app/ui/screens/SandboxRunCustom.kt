/*
 * Binds the coroutine scope and four state holders into a no-argument callback that hands them all
 * to runCustom. The sliders card uses this callback as its run action.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.SandboxSim
import kotlinx.coroutines.CoroutineScope

internal class SandboxRunCustom(
    private val scope: CoroutineScope,
    private val sliderValues: MutableState<Map<String, Float>>,
    private val customRunning: MutableState<Boolean>,
    private val customError: MutableState<String>,
    private val customResult: MutableState<SandboxSim?>
) : () -> Unit {
    override operator fun invoke() {
        runCustom(scope, sliderValues, customRunning, customError, customResult)
    }
}
