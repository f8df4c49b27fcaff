/*
 * Renders the header of the leaders section as a lazy-list item. The subtitle ends with
 * response.leaders.size, so 20 leaders gives "资金最活跃 · 前 20".
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.LeadsHotResponse

private class LeadsContentLeadersHeader(
    private val response: LeadsHotResponse
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionHeader(
            "💧",
            "成交额榜",
            "资金最活跃 · 前 ${response.leaders.size}"
        )
    }
}
