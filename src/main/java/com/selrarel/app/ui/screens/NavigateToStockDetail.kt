package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.nav.Screen

/** 跳转个股详情页 */
internal fun NavigateToStockDetail(navController: NavController): (ticker: String) -> Unit =
    { ticker -> navController.navigate(Screen.StockDetail(ticker).route) }
