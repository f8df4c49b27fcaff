/*
 * Composable text button labelled by confirmWatchLabel. Its click only closes the clear-watch
 * confirmation by setting the shared flag to false and clears nothing itself.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class ClearWatchConfirmButton(
    private val confirmClearWatch: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember keeps one lambda across recompositions, so TextButton receives the same onClick
        // each time.
        val onClick = remember {
            {
                confirmClearWatch.value = false
            }
        }

        TextButton(
            onClick = onClick,
        ) {
            confirmWatchLabel()
        }
    }
}
