/*
 * Shows the current run phase as a lazy list item and recomposes whenever the shared run state
 * changes.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.TimemachineRunState

internal class PhaseIndicatorItem(
    private val runState: MutableState<TimemachineRunState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PhaseIndicator(runState.value.phase)
    }
}
