package com.selrarel.app.ui.screens

import androidx.navigation.NavController

import com.selrarel.app.nav.Screen

/** 今日动态条目跳转个股。 */
internal fun StockDetailNavAction(
    nav: NavController,
    spot: TodaySpot,
): () -> Unit = {
    nav.navigate(Screen.StockDetail(spot.ticker).route)
}
