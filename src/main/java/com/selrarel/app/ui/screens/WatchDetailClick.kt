/*
 * Click handler that opens the stock detail screen for the route built from the captured item's
 * ticker.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.nav.Screen

internal class WatchDetailClick(
    private val nav: NavController,
    private val item: WatchlistItem,
) : () -> Unit {
    override fun invoke() {
        nav.navigate(Screen.StockDetail(item.ticker).route)
    }
}
