/*
 * Picks the submit bar's bold label text from submission state and answer progress.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.SubmitBarLabel(submitting: Boolean, answered: Int, total: Int) {
    // Submitting wins over progress; otherwise, answered 3 of total 5 shows the 3/5 progress text,
    // while answered ≥ total (including 0 of 0) shows the final synthesis prompt.
    Text(if (submitting) "AI 合成中…"
         else if (answered < total) "继续答题 ($answered/$total)"
         else "✦ 让 AI 合成投资人格", fontWeight = FontWeight.SemiBold)
}
