/*
 * Renders the custom-sliders card as a lazy list item from five shared state holders. It reads
 * their current values and hands the card handler objects that write back into those same holders.
 * Reading each value inside the composable makes the item recompose when any holder changes.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.selrarel.app.data.model.SandboxSim
import kotlinx.coroutines.CoroutineScope

internal class SandboxCustomSlidersContent(
    private val scope: CoroutineScope,
    private val customOpen: MutableState<Boolean>,
    private val sliderValues: MutableState<Map<String, Float>>,
    private val customRunning: MutableState<Boolean>,
    private val customError: MutableState<String>,
    private val customResult: MutableState<SandboxSim?>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val open = customOpen.value
        val values = sliderValues.value
        val running = customRunning.value
        val error = customError.value
        val result = customResult.value
        // Only the slider-change handler is wrapped in remember, so one instance survives
        // recompositions. The toggle, reset and run handlers are built anew on each recomposition.
        CustomSlidersCard(open, values, running, error, result,
            SandboxToggleCustom(scope, customOpen, sliderValues, customError),
            remember { SandboxSliderChange(sliderValues) },
            SandboxResetSliders(scope, sliderValues, customError),
            SandboxRunCustom(scope, sliderValues, customRunning, customError, customResult))
    }
}
