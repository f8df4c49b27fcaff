/*
 * Flow collector that appends each emitted string chunk to the held state, so the narrative text
 * builds up piece by piece.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class StreamedNarrativeCollector(
    private val streamedNarrative: MutableState<String>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        streamedNarrative.value = streamedNarrative.value + value
    }
}
