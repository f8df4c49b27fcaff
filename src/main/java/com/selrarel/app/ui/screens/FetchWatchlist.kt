package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.WatchlistResponse

/** 拉单只股票自选状态，请求失败时返回 null */
suspend fun fetchWatchlist(ticker: String): WatchlistResponse? =
    runCatching { ApiClient.api.watchlist(ticker) }.getOrNull()
