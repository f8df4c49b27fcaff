/*
 * Draws the judge summary card from the current debate run's judge text, verdict winner and
 * confidence.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.DebateRunState

/**
 * The fourth argument is always false here.
 */
internal fun JudgeSummaryItem(run: MutableState<DebateRunState>): @Composable LazyItemScope.() -> Unit = {
    JudgeSummaryCard(
        run.value.judgeText, run.value.verdictWinner,
        run.value.verdictConfidence, false,
    )
}
