/*
 * Callable that forwards each invocation to the wrapped onToggle callback.
 */
package com.selrarel.app.ui.screens

internal class CustomScenarioCardToggle(private val onToggle: () -> Unit) : () -> Unit {
    override operator fun invoke() = onToggle()
}
