/*
 * Composable text that tells the user how many watch-list and recent-view entries will be deleted.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

private class ClearWatchSummaryText(
    private val watch: State<List<String>>,
    private val recent: State<List<String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading both states here recomposes the text when either list changes; with 3 watch
        // entries and 5 recent entries it shows 3 and 5.
        Text(
            "自选股 ${watch.value.size} 只 + 最近浏览 ${recent.value.size} 条将被删除。",
        )
    }
}
