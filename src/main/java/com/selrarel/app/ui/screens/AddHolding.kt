/*
 * Upserts one holding through the API and reports the result through two MutableState values the
 * caller owns.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.PortfolioUpsertRequest

/** 添加持仓 */
private suspend fun addHolding(
    ticker: String,
    shares: Double,
    cost: Double,
    showAddHold: MutableState<Boolean>,
    holdToast: MutableState<String>,
) {
    runCatching {
        ApiClient.api.portfolioUpsert(
            PortfolioUpsertRequest(ticker, shares, cost),
        )
    }.onSuccess {
        // The add dialog closes only on success; a failure leaves it open and shows an error toast
        // with the exception message.
        showAddHold.value = false
        holdToast.value = "✓ 已加入持仓"
    }.onFailure { e ->
        holdToast.value = "加入失败: ${e.message}"
    }
}
