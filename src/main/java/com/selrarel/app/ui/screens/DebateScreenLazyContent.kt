/*
 * Builds the debate screen's lazy list from shared state. It starts with the setup panel, then
 * adds rows that depend on the run: status, transcript turns, the turn in progress, judging output
 * and an error banner. Each row depends on the phase or fields of run.value, so assigning a new
 * DebateRunState recomposes the list. The other state holders pass through unchanged to the setup
 * panel.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.DebateRunState
import com.selrarel.app.data.model.HistoryItem
import kotlinx.coroutines.CoroutineScope

/** LazyColumn body for the debate screen. */
internal fun LazyListScope.debateLazyContent(
    recent: MutableState<List<HistoryItem>>, loadingList: MutableState<Boolean>,
    listError: MutableState<String?>, pickedItem: MutableState<HistoryItem?>,
    pickerOpen: MutableState<Boolean>, bullId: MutableState<String>,
    bullMenuOpen: MutableState<Boolean>, bearId: MutableState<String>,
    bearMenuOpen: MutableState<Boolean>, rounds: MutableState<Int>,
    userEvidence: MutableState<String>, scope: CoroutineScope,
    running: MutableState<Boolean>, run: MutableState<DebateRunState>,
) {
    item { debateSetupPanel(recent, loadingList, listError, pickedItem, pickerOpen,
        bullId, bullMenuOpen, bearId, bearMenuOpen, rounds, userEvidence, scope, running, run) }
    // The status row appears for every phase except "init".
    if (run.value.phase != "init") item { debateRunStatus(run) }
    // debateTurnKey supplies stable keys so turns keep their identity as the transcript grows;
    // LazyColumn throws if two items share a key.
    items(run.value.transcript, key = { debateTurnKey(it) },
        contentType = { null }) { DebateBubble(it) }
    run.value.current?.let { item { debateCurrentTurn(it) } }
    if (run.value.phase == "judging" || run.value.phase == "done") {
        item { judgingBanner() }
        // While "judging", only the progress row shows; once "done", the verdict sections replace
        // it.
        if (run.value.phase != "done") {
            item { judgingProgress() }
        } else {
            // The verdict header needs only one of judge text or winner to be non-empty.
            if (run.value.judgeText.isNotEmpty() || run.value.verdictWinner.isNotEmpty()) item { debateVerdictHeader(run) }
            if (run.value.verdictPoints.isNotEmpty()) {
                item { verdictPointsHeader() }
                items(run.value.verdictPoints, key = { debatePointKey(it) },
                    contentType = { null }) { JudgePointRow(it) }
            }
            if (run.value.nextEvidence.isNotEmpty()) {
                item { nextEvidenceHeader() }
                item { debateNextEvidence(run) }
            }
        }
    }
    // The error banner is appended last and regardless of phase.
    if (run.value.error != null) item { debateErrorBanner(run) }
}
