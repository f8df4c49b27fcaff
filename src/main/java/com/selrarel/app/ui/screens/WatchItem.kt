/*
 * Settings row for clearing watched and recently viewed entries; the subtitle shows both list
 * sizes, read from State during composition so it updates when either list changes, and a tap only
 * flags confirmClearWatch.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class WatchItem(
    private val watch: State<List<String>>,
    private val recent: State<List<String>>,
    private val confirmClearWatch: MutableState<Boolean>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        SettingsRow(
            "清空自选股 + 最近浏览",
            "${watch.value.size} 只自选 · ${recent.value.size} 条浏览",
            remember { ClearWatchRequest(confirmClearWatch) },
        )
    }
}
