/*
 * Renders the header of the anomalies section as one lazy-list item. Its subtitle starts with
 * response.anomalies.size, so an empty list shows "0 条".
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.LeadsHotResponse

private class LeadsContentAnomaliesHeader(
    private val response: LeadsHotResponse
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionHeader(
            "⚡",
            "实时异动",
            "${response.anomalies.size} 条 · 涨停 / 拉升 / 大笔买入"
        )
    }
}
