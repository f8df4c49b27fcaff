package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.PortfolioItem

/**
 * 单只持仓的指纹片段：ticker:shares:avgCost（成本保留两位小数）。
 */
internal val PortfolioHoldingsFingerprint = { item: PortfolioItem ->
    "${item.ticker}:${item.shares}:${"%.2f".format(item.avgCost)}"
}
