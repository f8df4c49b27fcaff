/*
 * Turns one shared ShowcaseRunState into a scrolling column of cards, rebuilding the list whenever
 * the state values it reads change. The recent-runs card always comes first and receives the list,
 * loading, error and running states plus the scope and run state. Each later section appears only
 * when its part of the run state has content or the phase allows it. Personas and votes are
 * deduplicated and stripped of blank ids before they become keyed items.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.HistoryItem
import com.selrarel.app.data.model.ShowcaseRunState

import kotlinx.coroutines.CoroutineScope

/** Scrollable body of [ShowcaseScreen]: recent runs, persona thinking, votes and resolution. */
@Composable
internal fun ShowcaseListContent(
    recentState: MutableState<List<HistoryItem>>,
    loadingListState: MutableState<Boolean>,
    listErrorState: MutableState<String>,
    runningState: MutableState<Boolean>,
    scope: CoroutineScope,
    runState: MutableState<ShowcaseRunState>,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { RecentRunsCard(recentState, loadingListState, listErrorState, runningState, scope, runState) }

        // Shown once the run has left its initial phase.
        if (runState.value.phase != "init") {
            item { RunningIndicator(runState) }
        }

        // The spacer adds 4dp on top of the column's 12dp item spacing, so the data-fields card
        // sits a little further down than other sections.
        if (runState.value.dataFields.isNotEmpty()) {
            item { Spacer(Modifier.height(4.dp)) }
            item { DataFieldsCard(runState) }
        }

        // Lazy list keys must be unique, so only the first persona per id is kept and blank ids
        // are dropped; ids ["a", "a", ""] yield one card for "a".
        val personas = runState.value.personas.distinctBy { it.id }.filter { it.id.isNotBlank() }
        if (personas.isNotEmpty()) {
            item(key = "thinking-header") { SectionHeader("员工思考过程") }
            // The "thinking-" and "vote-" prefixes keep keys distinct when a persona id matches a
            // vote's persona id.
            items(personas, key = { "thinking-" + it.id }) { p ->
                PersonaThinkCard(p, runState)
            }
        }

        // Votes are deduplicated by personaId in the same way, keeping the first vote from each
        // persona.
        val votes = runState.value.votes.distinctBy { it.personaId }.filter { it.personaId.isNotBlank() }
        if (votes.isNotEmpty()) {
            item(key = "vote-header") { SectionHeader("投票结果") }
            items(votes, key = { "vote-" + it.personaId }) { v ->
                VoteResultCard(v)
            }
        }

        // Resolution text that arrives before the "resolution" or "done" phase still shows this
        // section.
        if (runState.value.phase == "resolution" || runState.value.phase == "done" ||
            runState.value.resolutionText.isNotEmpty()
        ) {
            item { SectionHeader("结算") }
            item { ResolutionCard(runState) }
        }

        // handleShowcaseRunFailure sets the phase to "done" along with the error, so a failed run
        // also shows the resolution section above this banner.
        if (runState.value.error != null) {
            item {
                Surface(
                    color = Color(0xFFFEE2E2),
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp, Color(0xFFFCA5A5)),
                ) {
                    Text(
                        text = "错误：${runState.value.error}",
                        modifier = Modifier.fillMaxWidth().padding(10.dp),
                        color = Color(0xFF991B1B),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
