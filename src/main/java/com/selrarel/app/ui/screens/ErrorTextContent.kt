/*
 * Shows the run's error message after a warning sign, in small error-container text with 12dp
 * padding. The function form returns a composable lambda bound to debate run state. The class form
 * does the same for showcase run state through Content, so callers pick one by the state type they
 * hold.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.DebateRunState
import com.selrarel.app.data.model.ShowcaseRunState

internal fun ErrorTextContent(run: MutableState<DebateRunState>): @Composable () -> Unit = {
    Text(
        "⚠ ${run.value.error}",
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onErrorContainer,
        style = MaterialTheme.typography.bodySmall,
    )
}

internal class ErrorTextContent(
    private val runState: MutableState<ShowcaseRunState>
) {
    @Composable
    fun Content() {
        Text(
            "⚠ ${runState.value.error}",
            Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
