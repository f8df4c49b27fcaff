/*
 * Like SandboxEnsureBaseline, a suspend function object that calls ensureBaseline with the bound
 * slider and error holders.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class SandboxResetBaseline(
    private val sliderValues: MutableState<Map<String, Float>>,
    private val customError: MutableState<String>
) : suspend () -> Unit {
    override suspend operator fun invoke() { ensureBaseline(sliderValues, customError) }
}
