/*
 * Sets the persona picker visibility to true; this class only ever shows it, never hides it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AssistantScreenShowPickerLambda(
    private val showPersonaPickerState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowPersonaPicker(showPersonaPickerState, true)
    }
}
