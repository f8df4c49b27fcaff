/*
 * Click callback for one stock column: it navigates to that ticker's detail route, and does
 * nothing when the column's found flag is false.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.data.model.CompareColumn
import com.selrarel.app.nav.Screen

class ComparePkStockClick(
    private val col: CompareColumn,
    private val nav: NavController
) : () -> Unit {
    override fun invoke() {
        if (col.found) nav.navigate(Screen.StockDetail(col.ticker).route)
    }
}
