/*
 * Draws the @ button text in the primary color while showMentionPicker is true and in
 * onSurfaceVariant otherwise. The state is read during composition, so the label recomposes
 * whenever the flag changes.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/**
 * "@" 按钮文字，选择器打开时高亮显示。
 */
internal class MentionFieldLabel(
    private val showMentionPicker: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            "@",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            color = if (showMentionPicker.value) MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
