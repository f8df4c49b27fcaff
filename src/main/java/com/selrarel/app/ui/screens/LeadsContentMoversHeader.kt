/*
 * Renders the header of the movers section as a lazy-list item. Its subtitle is "前 " plus
 * response.movers.size, so 10 movers gives "前 10".
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.LeadsHotResponse

private class LeadsContentMoversHeader(
    private val response: LeadsHotResponse
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionHeader(
            "📈",
            "今日涨幅榜",
            "前 ${response.movers.size}"
        )
    }
}
