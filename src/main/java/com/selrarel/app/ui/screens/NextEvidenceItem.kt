/*
 * Draws the next-evidence card from the current run state as a lazy-list item, recomposing on run
 * updates.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.DebateRunState

internal fun NextEvidenceItem(run: MutableState<DebateRunState>): @Composable LazyItemScope.() -> Unit = {
    NextEvidenceCard(run.value.nextEvidence)
}
