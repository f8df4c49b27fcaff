/*
 * Shows the resolution card once the shared run state holds resolution text, and a waiting card
 * before that. Reading runState.value during composition means a state change redraws it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.ShowcaseRunState

internal class StatusItemContent(
    private val runState: MutableState<ShowcaseRunState>
) {
    @Composable
    fun Content(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        if (runState.value.resolutionText.isNotEmpty()) {
            // The second argument stays true while the phase is anything other than "done".
            ResolutionCard(runState.value.resolutionText, runState.value.phase != "done")
        } else {
            ShowcaseWaitingCard("AI 正在写决议…")
        }
    }
}
