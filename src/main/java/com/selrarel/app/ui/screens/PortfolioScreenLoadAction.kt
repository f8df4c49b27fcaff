/*
 * Starts a portfolio reload in a new coroutine and passes all four state holders to
 * reloadPortfolio, which updates the loading, data, error and history state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.PortfolioHistoryPoint
import com.selrarel.app.data.model.PortfolioResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun PortfolioScreenLoadAction(
    scope: CoroutineScope,
    loadingDelegate: MutableState<Boolean>,
    stateDelegate: MutableState<PortfolioResponse?>,
    errorDelegate: MutableState<String?>,
    historyDelegate: MutableState<List<PortfolioHistoryPoint>>,
) {
    // launch returns at once, so callers such as click handlers do not suspend.
    scope.launch {
        reloadPortfolio(
            loadingDelegate, stateDelegate, errorDelegate, historyDelegate,
        )
    }
}
