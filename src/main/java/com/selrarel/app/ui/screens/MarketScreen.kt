/*
 * Shows a market screen with a debounced ticker search box, a tab row over a pager, and a
 * pull-to-refresh area over quote lists. Screen state is held in remembered MutableState holders
 * that the composable owns and passes down to helper composables. loadMarket fills the index,
 * watchlist and hot quote lists and raises then clears the shared loading flag. It runs whenever
 * the watchlist size changes, and the refresh action gets the same holders. QuoteRow renders one
 * quote, and the LazyListScope.items overload keys list rows by ticker.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.R
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.Quote
import com.selrarel.app.data.model.TickerHit
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MarketScreen(nav: NavController) {
    val ctx = LocalContext.current
    // Keyed on the context so the prefs instance is fetched again only if the context changes
    // across recompositions.
    val prefs = remember(ctx) { SelrarelPrefs.get(ctx) }
    val scope = rememberCoroutineScope()

    val pager = rememberPagerState(
        pageCount = MarketPagerPageCount,
    )
    val indices = remember { mutableStateOf<List<Quote>>(emptyList()) }
    val hot = remember { mutableStateOf<List<Quote>>(emptyList()) }
    val watchlistQuotes = remember { mutableStateOf<List<Quote>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val query = remember { mutableStateOf("") }
    val searchHits = remember { mutableStateOf<List<TickerHit>>(emptyList()) }

    // Keyed on the query, so each keystroke cancels the running effect, including one still
    // waiting in delay; only a query left unchanged for 300 ms reaches the network.
    LaunchedEffect(query.value) {
        // An empty query clears the hits at once, with no delay or request.
        if (query.value.length < 1) {
            searchHits.value = emptyList()
            return@LaunchedEffect
        }
        delay(300)
        // A failed request becomes null and then an empty hit list, so errors show as no results;
        // the second argument is passed to the API as 8.
        val r = runCatching { ApiClient.api.tickerSearch(query.value, 8) }.getOrNull()
        searchHits.value = r?.items ?: emptyList()
    }
    val watchlist = prefs.watchlistFlow().collectAsState(initial = emptyList())

    // Keyed on the watchlist size rather than its contents. Replacing one code with another keeps
    // the size the same and triggers no reload. The first flow emission reloads only if it changes
    // the size from the initial empty list.
    LaunchedEffect(watchlist.value.size) {
        loadMarket(loading, indices, watchlist, watchlistQuotes, hot)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.tab_market), fontWeight = FontWeight.SemiBold) },
            )
        },
    ) { inner ->
        Column(modifier = Modifier.fillMaxSize().padding(inner)) {
            // 顶部搜索条
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f),
            ) {
                MarketSearchField(query, searchHits, scope, nav, prefs)
            }

            // Tab 切换
            ScrollableTabRow(
                selectedTabIndex = pager.currentPage,
                edgePadding = 12.dp,
            ) {
                // The helper returns a composable lambda, which is invoked right away inside the
                // tab row.
                MarketTabsContent(pager, scope)()
            }

            val haptic = LocalHapticFeedback.current
            // The refresh indicator follows the same loading flag that loadMarket sets, so a
            // reload started by the watchlist effect also shows it.
            PullToRefreshBox(
                isRefreshing = loading.value,
                onRefresh = RefreshAction(haptic, scope, loading, indices, watchlist, watchlistQuotes, hot),
                modifier = Modifier.fillMaxSize(),
            ) {
                // The returned content is invoked with this box scope as its receiver.
                PullToRefreshContent(pager, indices, watchlistQuotes, hot, loading, nav)(this)
            }
        }
    }
}

    /**
     * Runs the three requests one after another. Each failure is caught separately and turns only
     * its own list into empty, so one bad call never blocks the others.
     */
    internal suspend fun loadMarket(
        loading: MutableState<Boolean>,
        indices: MutableState<List<Quote>>,
        watchlist: State<List<String>>,
        watchlistQuotes: MutableState<List<Quote>>,
        hot: MutableState<List<Quote>>,
    ) {
        // Raised before any request so the refresh indicator shows for the whole load.
        loading.value = true
        try {
            val idx = runCatching { ApiClient.api.marketIndices() }.getOrNull()
            indices.value = idx?.items ?: emptyList()

            if (watchlist.value.isEmpty()) {
                watchlistQuotes.value = emptyList()
            } else {
                // At most the first 30 codes are sent, comma-joined; for example ["a","b"] becomes
                // "a,b".
                val wl = watchlist.value.take(30).joinToString(",")
                val r = runCatching { ApiClient.api.marketQuotes(wl) }.getOrNull()
                watchlistQuotes.value = r?.items ?: emptyList()
            }

            // 热门：固定的几只代码
            val seed = "600519,000858,300750,000333,601318,002594,000001,600036,000651,002475"
            // Uses a fixed list of ten codes instead of any server ranking.
            val hotResp = runCatching { ApiClient.api.marketQuotes(seed) }.getOrNull()
            hot.value = hotResp?.items ?: emptyList()
        } finally {
            // In finally so the flag drops even if the coroutine is cancelled, for example when
            // the watchlist effect restarts mid-load.
            loading.value = false
        }
    }

@Composable
internal fun QuoteRow(q: Quote, onClick: () -> Unit) {
    // A positive change takes the theme error color, and a negative one takes a fixed color. Zero
    // falls back to the muted variant color.
    val color = when {
        q.changePct > 0 -> MaterialTheme.colorScheme.error
        q.changePct < 0 -> Color(0xFF16A34A)
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // A blank name falls back to the ticker, so the row never shows an empty title.
                Text(
                    q.name.ifBlank { q.ticker },
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                Text(
                    q.ticker,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontFamily = FontFamily.Monospace,
                )
            }
            Spacer(Modifier.width(8.dp))
            // Rounded to two decimals with the default locale, e.g. 12.345 gives "12.35". The
            // fixed 80 dp width keeps prices aligned across rows.
            Text(
                "%.2f".format(q.price),
                style = MaterialTheme.typography.bodyLarge,
                color = color,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace,
                modifier = Modifier.width(80.dp),
            )
            Surface(
                color = color.copy(alpha = 0.12f),
                shape = RoundedCornerShape(4.dp),
            ) {
                QuoteRowChangeBadge(q, color)
            }
        }
    }
}

internal fun LazyListScope.items(data: List<Quote>, content: @Composable (Quote) -> Unit) {
    // Each ticker is used as the row key. Compose needs keys to be unique within the list, so a
    // ticker must appear at most once in data.
    items(data.size, key = { data[it].ticker }) { content(data[it]) }
}

/**
 * Holds three tab labels in display order.
 */
internal val MARKET_TABS = listOf(
    "指数",
    "自选",
    "热门",
)
