/*
 * Opens the stock detail route built from the clicked item's ticker.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController

import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.nav.Screen

internal fun WatchItemClick(nav: NavController, item: WatchlistItem) {
    nav.navigate(Screen.StockDetail(item.ticker).route)
}
