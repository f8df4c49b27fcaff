/*
 * A function object that pops one destination when invoked.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController

/**
 * 个股详情页顶栏返回箭头的导航回调。
 */
internal class StockDetailBackAction(
    private val nav: NavController,
) : () -> Unit {
    override fun invoke() {
        nav.navigateUp()
    }
}
