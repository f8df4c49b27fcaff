package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.PortfolioItem

// Key selector for holding rows: each item is keyed by its ticker.
internal object PortfolioTickerSelector : (PortfolioItem) -> String {
    /**
     * Tickers must be unique; duplicate lazy-list keys make Compose throw.
     */
    override fun invoke(item: PortfolioItem): String = item.ticker
}
