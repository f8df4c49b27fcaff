package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.data.model.HistoryTopViewed
import com.selrarel.app.nav.Screen

/**
 * Each call navigates to the StockDetail route for the stored entry's ticker, so it can serve as a
 * no-argument click handler.
 */
internal class TopViewedNavigateAction(
    private val nav: NavController,
    private val t: HistoryTopViewed,
) : () -> Unit {
    override fun invoke() {
        nav.navigate(Screen.StockDetail(t.ticker).route)
    }
}
