/*
 * Renders a horizontal pager of quote lists inside a BoxScope. Pages 0, 1 and 2 show the indices,
 * watchlistQuotes and hot states in that order. These are Compose MutableStates read during
 * composition, so when other code writes a new list or flips loading, the visible page recomposes.
 * Each page shows either a scrollable empty hint or a LazyColumn of QuoteRow items. A tapped row
 * may push a stock detail route onto the NavController.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.model.Quote
import com.selrarel.app.nav.Screen

internal class PullToRefreshContent(
    private val pagerState: PagerState,
    private val indices: MutableState<List<Quote>>,
    private val watchlistQuotes: MutableState<List<Quote>>,
    private val hot: MutableState<List<Quote>>,
    private val loading: MutableState<Boolean>,
    private val nav: NavController
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(pullToRefreshBox: BoxScope) {
                HorizontalPager(state = pagerState) { page ->
                    val list = when (page) {
                        0 -> indices.value
                        1 -> watchlistQuotes.value
                        2 -> hot.value
                        else -> emptyList()
                    }
                    // Page 1 gets its own hint that points to the research tab, since an empty
                    // watchlist is filled there and not by refreshing. Pages 0, 2 and any others
                    // share the pull-to-refresh hint.
                    val emptyMsg = when (page) {
                        1 -> "暂无自选股 — 去「研究」tab 搜索后加入"
                        else -> "暂无数据,下拉刷新"
                    }
                    // While loading, an empty list renders an empty LazyColumn rather than the
                    // message, so the hint appears only after a load finishes with nothing.
                    // The hint scrolls, so a pull on it reaches the refresh box as it asks.
                    if (list.isEmpty() && !loading.value) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .padding(top = 60.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            Text(
                                text = emptyMsg,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    } else LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // Each quote becomes one QuoteRow. Its click lambda reads q.ticker at tap
                        // time, so the check below runs on each tap rather than when the list is
                        // built.
                        items(list) { q ->
                            QuoteRow(q, onClick = {
                                // Only six-digit numeric tickers open the detail screen
                                if (q.ticker.matches(Regex("^\\d{6}$"))) {
                                    // For example, ticker 600519 matches and navigates to the
                                    // StockDetail route built from that ticker. A five-digit code,
                                    // or one with letters, fails the regex, and the tap does
                                    // nothing.
                                    nav.navigate(Screen.StockDetail(q.ticker).route)
                                }
                            })
                        }
                    }
                }
    }
}
