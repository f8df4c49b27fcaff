/*
 * Renders one lazy list item from the shared run state and reads it on each composition, so the
 * item updates as the run advances.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.TimemachineRunState

internal class AttributionItem(
    private val runState: MutableState<TimemachineRunState>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // A done run with empty text still shows the waiting card.
        if (runState.value.phase == "done" && runState.value.attributionText.isNotEmpty()) {
            AttributionCard(runState.value.attributionText, false)
        } else {
            WaitingCard("AI 正在归因复盘…")
        }
    }
}
