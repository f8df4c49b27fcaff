/*
 * Composable button label that shows one of two fixed texts, chosen by running; the RowScope
 * argument is unused.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class RunButtonLabel(private val running: Boolean) : @Composable (RowScope) -> Unit {
    @Composable
    override operator fun invoke(scope: RowScope) {
        Text(if (running) "推演中…" else "▶ 用自定义场景开播")
    }
}
