/*
 * Draws the debate header as a lazy-list item, recomposing whenever the run state holder changes.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.DebateRunState

internal fun DebateHeaderItem(run: MutableState<DebateRunState>): @Composable LazyItemScope.() -> Unit = {
    DebateHeader(run.value)
}
