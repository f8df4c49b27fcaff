/*
 * Feeds the run's forward rows and the scenario card's decision close into ForwardTable as one
 * lazy list item.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.TimemachineRunState

internal class ForwardTableItem(
    private val runState: MutableState<TimemachineRunState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ForwardTable(
            forwards = runState.value.forwards,
            decisionClose = runState.value.card?.decisionClose ?: 0.0,
        )
    }
}
