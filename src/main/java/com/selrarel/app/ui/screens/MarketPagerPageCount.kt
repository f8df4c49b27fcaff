package com.selrarel.app.ui.screens

/**
 * A lambda, so MARKET_TABS.size is read on each call.
 */
private val MarketPagerPageCount = { MARKET_TABS.size }
