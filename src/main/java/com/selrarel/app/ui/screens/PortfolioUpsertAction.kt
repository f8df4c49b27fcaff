/*
 * Saves a new or edited holding by sending ticker, shares and average cost in one upsert request.
 * On success it closes the add/edit form and reloads the portfolio through the shared holders. On
 * failure it writes the exception message, or a fallback, to error.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.PortfolioHistoryPoint
import com.selrarel.app.data.model.PortfolioItem
import com.selrarel.app.data.model.PortfolioResponse
import com.selrarel.app.data.model.PortfolioUpsertRequest

/**
 * 新增/编辑持仓的保存动作：调接口，成功后关闭编辑并热刷；失败时把错误信息写入 error。
 */
internal suspend fun portfolioUpsertAction(
    ticker: String, shares: Double, avgCost: Double,
    showAdd: MutableState<Boolean>,
    editing: MutableState<PortfolioItem?>,
    loading: MutableState<Boolean>,
    state: MutableState<PortfolioResponse?>,
    error: MutableState<String?>,
    history: MutableState<List<PortfolioHistoryPoint>>,
): Unit {
    // Any exception from the request takes the failure path instead of propagating to the caller.
    runCatching { ApiClient.api.portfolioUpsert(PortfolioUpsertRequest(ticker, shares, avgCost)) }
        .onSuccess {
            showAdd.value = false; editing.value = null
            // 热刷新数据
            reloadPortfolio(loading, state, error, history)
        }
        .onFailure { error.value = it.message ?: "保存失败" }
}
