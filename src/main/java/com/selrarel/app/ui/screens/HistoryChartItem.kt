/*
 * Draws the portfolio history chart as a list item. history.value is read during composition, so
 * replacing the list recomposes the chart.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.PortfolioHistoryPoint

internal class HistoryChartItem(
    private val history: MutableState<List<PortfolioHistoryPoint>>,
) {
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.invoke() = HistoryChart(points = history.value)
}
