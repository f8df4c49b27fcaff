/*
 * Wraps the run error in a rounded errorContainer surface as one lazy list item. The text itself
 * is left to ErrorText, which shares the same run state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.TimemachineRunState

internal class TimemachineErrorSurfaceItem(
    private val runState: MutableState<TimemachineRunState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.errorContainer,
            content = { ErrorText(runState)() },
        )
    }
}
