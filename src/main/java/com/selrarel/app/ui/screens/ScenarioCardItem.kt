/*
 * Pairs fixed scenario metadata with the run state's card, which may be null, into one
 * ScenarioCard lazy list item.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.TimemachineRunState
import com.selrarel.app.data.model.TimemachineScenarioMeta

internal class ScenarioCardItem(
    private val meta: TimemachineScenarioMeta,
    private val runState: MutableState<TimemachineRunState>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Only the card comes from run state; meta is fixed at construction.
        ScenarioCard(meta, runState.value.card)
    }
}
