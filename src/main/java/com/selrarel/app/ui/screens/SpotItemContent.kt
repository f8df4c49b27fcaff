package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class SpotItemContent(
    private val items: List<TodaySpot>,
    private val nav: NavController,
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        // i must index the list captured at construction; a new StockDetailNavAction is built per
        // composition.
        val s = items[i]
        TodaySpotlightCard(
            spot = s,
            onClick = StockDetailNavAction(nav, s),
        )
    }
}
