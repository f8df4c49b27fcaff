/*
 * A lazy-list item that passes the assessment hero the live number of answers, the number of
 * questions and the progress fraction.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.selrarel.app.data.model.AssessmentQuestion

internal class AssessmentHeader(
    private val answers: SnapshotStateMap<String, String>,
    private val questionsState: MutableState<List<AssessmentQuestion>>,
    private val progress: State<Float>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The state objects are read inside invoke, so the item recomposes when answers change,
        // the question list is replaced or progress moves; answered counts map entries.
        AdvisorHero(
            answered = answers.size,
            total = questionsState.value.size,
            progress = progress.value
        )
    }
}
