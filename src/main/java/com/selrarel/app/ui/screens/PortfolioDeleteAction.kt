/*
 * Deletes the holding identified by item.ticker through the API; on success it closes the add/edit
 * form and reloads the portfolio with the shared loading, state, error and history holders, and on
 * failure it writes the exception message, or a fallback, to error.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.PortfolioHistoryPoint
import com.selrarel.app.data.model.PortfolioItem
import com.selrarel.app.data.model.PortfolioResponse

/**
 * 删除持仓动作：调接口，成功后关闭编辑并热刷；失败时把错误信息写入 error。
 */
internal suspend fun portfolioDeleteAction(
    item: PortfolioItem,
    showAdd: MutableState<Boolean>,
    editing: MutableState<PortfolioItem?>,
    loading: MutableState<Boolean>,
    state: MutableState<PortfolioResponse?>,
    error: MutableState<String?>,
    history: MutableState<List<PortfolioHistoryPoint>>,
): Unit {
    // Any exception from the call takes the failure path instead of propagating to the caller.
    runCatching { ApiClient.api.portfolioDelete(item.ticker) }
        .onSuccess {
            showAdd.value = false; editing.value = null
            reloadPortfolio(loading, state, error, history)
        }
        .onFailure { error.value = it.message ?: "删除失败" }
}
