/*
 * Gives the market pager its page count as a lambda that reads MARKET_TABS.size each call.
 */
package com.selrarel.app.ui.screens

internal val MarketPagerPageCount = { MARKET_TABS.size }
