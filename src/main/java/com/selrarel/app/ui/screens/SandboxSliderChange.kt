/*
 * Records one slider's new value under its key.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class SandboxSliderChange(
    private val sliderValues: MutableState<Map<String, Float>>
) : (String, Float) -> Unit {
    override operator fun invoke(k: String, value: Float) {
        // Assigns a new map with the key added or replaced, e.g. {a=1} plus (a to 2) gives {a=2}.
        sliderValues.value = sliderValues.value + (k to value)
    }
}
