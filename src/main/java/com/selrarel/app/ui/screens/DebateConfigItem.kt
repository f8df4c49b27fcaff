/*
 * Builds the lazy-list item lambda for the debate setup form by binding a group of MutableState
 * holders to DebateConfigPanel. Each state's current value is read during composition and passed
 * down as a plain value. Changes flow back through small callback objects that write into those
 * same holders. The non-submit callbacks are remembered, so the same instances survive
 * recompositions of the item. Submission hands the scope, the chosen item, both persona ids,
 * rounds, evidence and the running and run holders to StartDebateAction, so it shares state with
 * the panel's inputs.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.selrarel.app.data.model.DebateRunState
import com.selrarel.app.data.model.HistoryItem
import kotlinx.coroutines.CoroutineScope

/**
 * Each .value is read inside the lambda, so this item subscribes to those states and any write by
 * a callback recomposes the panel.
 */
internal fun DebateConfigItem(
    recent: MutableState<List<HistoryItem>>,
    loadingList: MutableState<Boolean>,
    listError: MutableState<String?>,
    pickedItem: MutableState<HistoryItem?>,
    pickerOpen: MutableState<Boolean>,
    bullId: MutableState<String>,
    bullMenuOpen: MutableState<Boolean>,
    bearId: MutableState<String>,
    bearMenuOpen: MutableState<Boolean>,
    rounds: MutableState<Int>,
    userEvidence: MutableState<String>,
    scope: CoroutineScope,
    running: MutableState<Boolean>,
    run: MutableState<DebateRunState>,
): @Composable LazyItemScope.() -> Unit = {
    DebateConfigPanel(
        recent = recent.value,
        loadingList = loadingList.value,
        listError = listError.value,
        picked = pickedItem.value,
        pickerOpen = pickerOpen.value,
        onPickerDismiss = remember { PickerToggleAction(pickerOpen) },
        onPick = remember { PickedItemSelected(pickedItem, pickerOpen) },
        bullId = bullId.value,
        bullMenuOpen = bullMenuOpen.value,
        onBullMenu = remember { BullMenuToggleAction(bullMenuOpen) },
        onBullPick = remember { BullSelected(bullId, bullMenuOpen, bearId) },
        bearId = bearId.value,
        bearMenuOpen = bearMenuOpen.value,
        onBearMenu = remember { BearMenuToggleAction(bearMenuOpen) },
        onBearPick = remember { BearSelected(bearId, bearMenuOpen) },
        rounds = rounds.value,
        onRounds = remember { RoundsChanged(rounds) },
        evidence = userEvidence.value,
        onEvidence = remember { EvidenceChanged(userEvidence) },
        // Created anew on every composition, unlike the remembered callbacks above.
        onSubmit = StartDebateAction(
            scope = scope,
            pickedItem = pickedItem,
            bullId = bullId,
            bearId = bearId,
            running = running,
            run = run,
            userEvidence = userEvidence,
            rounds = rounds,
        ),
        running = running.value,
    )
}
