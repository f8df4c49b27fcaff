/*
 * Wraps the run's error message in a rounded, error-colored Surface, in two forms. A function
 * returns a lazy-item lambda for debate run state, and a class whose Content draws the same for
 * showcase run state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.DebateRunState
import com.selrarel.app.data.model.ShowcaseRunState

internal fun ErrorSurfaceItem(run: MutableState<DebateRunState>): @Composable LazyItemScope.() -> Unit = {
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.errorContainer,
        content = ErrorTextContent(run),
    )
}

internal class ErrorSurfaceItem(
    private val runState: MutableState<ShowcaseRunState>
) {
    @Composable
    fun Content(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.errorContainer
        ) {
            // The ShowcaseRunState argument selects the ErrorTextContent class rather than the
            // same-named function, which only accepts DebateRunState.
            ErrorTextContent(runState).Content()
        }
    }
}
