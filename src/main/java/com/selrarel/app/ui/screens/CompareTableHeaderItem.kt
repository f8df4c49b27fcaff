/*
 * Lazy-list item that draws the stocks header from the response's columns and markets and hands it
 * the nav controller.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.selrarel.app.data.model.CompareResponse

@Composable
fun LazyItemScope.CompareTableHeaderItem(data: CompareResponse, nav: NavController) {
    StocksHeader(data.columns, data.markets, nav)
}
