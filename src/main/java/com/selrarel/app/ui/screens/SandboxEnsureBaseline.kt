/*
 * Adapts ensureBaseline into a suspend no-argument function with its slider and error holders
 * bound.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class SandboxEnsureBaseline(
    private val sliderValues: MutableState<Map<String, Float>>,
    private val customError: MutableState<String>
) : suspend () -> Unit {
    override suspend operator fun invoke() { ensureBaseline(sliderValues, customError) }
}
