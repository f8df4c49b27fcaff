/*
 * Flips the mention picker flag as a plain, non-composable callback, fit for a click handler.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

/**
 * 切换提及选择器的显示状态。
 */
internal class MentionPickerToggle(
    private val showMentionPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMentionPicker.value = !showMentionPicker.value
    }
}
