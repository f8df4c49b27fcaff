package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.StockSnapshotResponse

/** 拉单只股票快照，请求失败时返回 null */
suspend fun fetchStockSnapshot(ticker: String): StockSnapshotResponse? =
    runCatching { ApiClient.api.stockSnapshot(ticker) }.getOrNull()
