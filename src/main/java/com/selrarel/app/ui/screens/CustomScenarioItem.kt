/*
 * Binds the custom scenario card to states owned by the caller. Each field edit writes straight
 * into its own state. The start action comes from startCustomScenario, which gets the same states
 * plus the running flag, run state and scope.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.TimemachineRunState
import kotlinx.coroutines.CoroutineScope

internal class CustomScenarioItem(
    private val customOpen: MutableState<Boolean>,
    private val customTicker: MutableState<String>,
    private val customDate: MutableState<String>,
    private val customHint: MutableState<String>,
    private val running: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val runState: MutableState<TimemachineRunState>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        CustomScenarioCard(
            open = customOpen.value,
            ticker = customTicker.value,
            date = customDate.value,
            hint = customHint.value,
            running = running.value,
            onToggleOpen = { customOpen.value = !customOpen.value },
            onTickerChange = { customTicker.value = it },
            onDateChange = { customDate.value = it },
            onHintChange = { customHint.value = it },
            onStart = startCustomScenario(
                customTicker = customTicker,
                customDate = customDate,
                customHint = customHint,
                scope = scope,
                running = running,
                runState = runState,
            ),
        )
    }
}
