/*
 * Button label content for starting a simulation: its text switches on the running flag, and the
 * RowScope argument is unused.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CustomSlidersRunLabel(
    private val running: Boolean,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(if (running) "推演中…" else "▶ 推演")
    }
}
