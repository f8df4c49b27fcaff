/*
 * Callback that passes the captured holding's ticker to onOpenStock when invoked.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.PortfolioItem

internal class OpenStockAction(
    private val onOpenStock: (String) -> Unit,
    private val item: PortfolioItem,
) : () -> Unit {
    override fun invoke() {
        onOpenStock(item.ticker)
    }
}
