/*
 * Chooses the button label: while running it shows the running label, otherwise the first-run
 * label for blank text or the rerun label.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ArbiterCardButtonLabel(
    running: Boolean,
    text: String,
) {
    Text(text = if (running) "推理中…" else if (text.isBlank()) "让 AI 仲裁" else "重新仲裁")
}
