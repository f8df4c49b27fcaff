/*
 * Danger-styled settings row for the full reset; its subtitle counts the archived resolutions, and
 * a tap only raises confirmClearAll, leaving the wipe to the confirm button.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class ClearAllItem(
    private val resolutions: State<List<String>>,
    private val confirmClearAll: MutableState<Boolean>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        SettingsRow(
            title = "重置全部本地数据",
            subtitle = "包括决议书归档 ${resolutions.value.size} 份 · 慎用",
            onClick = remember { ClearAllRequest(confirmClearAll) },
            danger = true,
        )
    }
}
