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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.R
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.TickerHit
import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.data.model.WatchlistResponse
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.ui.components.ErrorBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 研究(首页):搜股、自选股的 AI 立场(按主导学派排序)、最近看过。
 * 自选或最近清单一变就重拉摘要;每只有研报的自选再各拉一份快照。
 */
@Composable
fun ResearchScreen(nav: NavController) {
    val ctx = LocalContext.current
    val prefs = remember(ctx) { SelrarelPrefs.get(ctx) }
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current

    val query = remember { mutableStateOf("") }
    val hits = remember { mutableStateOf<List<TickerHit>>(emptyList()) }
    val searching = remember { mutableStateOf(false) }
    // null until the stored list arrives, so the empty-watchlist card never flashes at start.
    val watch = prefs.watchlistFlow().collectAsState(initial = null)
    val recent = prefs.recentFlow().collectAsState(initial = emptyList())
    val school = prefs.primarySchoolFlow().collectAsState(initial = "")
    val displayWatch = watch.value.orEmpty()
    val watchItems = remember { mutableStateOf<List<WatchlistItem>>(emptyList()) }
    val recentItems = remember { mutableStateOf<List<WatchlistItem>>(emptyList()) }
    val snapshotMap = remember { mutableStateMapOf<String, StockSnapshotResponse>() }
    val refreshing = remember { mutableStateOf(true) }
    val loadError = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(watch.value, recent.value) {
        if (watch.value == null) return@LaunchedEffect
        researchLoadSummaries(refreshing, loadError, displayWatch, recent, watchItems, recentItems)
    }
    LaunchedEffect(watchItems.value) {
        for (item in watchItems.value) if (!item.notFound) launch { researchSnapshotLoad(item, snapshotMap) }
    }
    // As in the market search: only a query left unchanged for 300 ms is sent.
    LaunchedEffect(query.value) {
        val q = query.value.trim()
        if (q.isEmpty()) {
            hits.value = emptyList()
            return@LaunchedEffect
        }
        delay(300)
        searching.value = true
        try {
            hits.value = runCatching { ApiClient.api.tickerSearch(q, 8) }.getOrNull()?.items ?: emptyList()
        } finally {
            searching.value = false
        }
    }

    val refresh = researchRefreshClick(haptic, scope, refreshing, loadError, displayWatch, recent, watchItems, recentItems)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.tab_research), fontWeight = FontWeight.SemiBold) },
            )
        },
    ) { inner ->
        Column(Modifier.fillMaxSize().padding(inner)) {
            loadError.value?.let { ErrorBlock(it, onRetry = refresh) }
            PullToRefreshBox(
                isRefreshing = refreshing.value,
                onRefresh = refresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                ResearchPullToRefreshContent(query, hits, scope, nav, prefs, searching, displayWatch, school, watchItems, snapshotMap, refreshing, recentItems)(this)
            }
        }
    }
}

/**
 * Loads the watchlist summaries and, alongside, the recent tickers not among them. A failed
 * watchlist request keeps the rows shown so far and sets [loadError]; recent items keep the
 * recent order.
 */
@Suppress("SuspendFunctionOnCoroutineScope")
internal suspend fun CoroutineScope.researchLoadSummaries(
    refreshing: MutableState<Boolean>,
    loadError: MutableState<String?>,
    displayWatch: List<String>,
    recent: State<List<String>>,
    watchItems: MutableState<List<WatchlistItem>>,
    recentItems: MutableState<List<WatchlistItem>>,
) {
    refreshing.value = true
    try {
        val watched = async { if (displayWatch.isEmpty()) WatchlistResponse() else loadWatchSummaries(displayWatch) }
        val extra = async { loadRecentSummaries(recent, displayWatch) }
        val w = watched.await()
        loadError.value = if (w == null) "自选股加载失败,下拉或点重试再试" else null
        if (w != null) watchItems.value = w.items
        val loaded = watchItems.value + extra.await()?.items.orEmpty()
        recentItems.value = recent.value.mapNotNull { t -> loaded.firstOrNull { it.ticker == t } }
    } finally {
        refreshing.value = false
    }
}

internal fun setResearchQuery(query: MutableState<String>, text: String) {
    query.value = text
}

/** The school's own picks first, in pick order; the other rows keep their order. */
internal fun sortByPrimarySchool(items: List<WatchlistItem>, school: String): List<WatchlistItem> {
    val picks = seedsForSchool(school).map { it.first }
    return items.sortedBy { item -> picks.indexOf(item.ticker).let { if (it < 0) picks.size else it } }
}

/** 搜索框与命中行;点命中行加入自选并打开个股。 */
@Composable
internal fun SearchBarItem(
    query: MutableState<String>,
    hits: MutableState<List<TickerHit>>,
    scope: CoroutineScope,
    nav: NavController,
    prefs: SelrarelPrefs,
    searching: MutableState<Boolean>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        OutlinedTextField(
            value = query.value,
            onValueChange = queryChangeAction(query),
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("搜索股票代码或名称") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            trailingIcon = { if (query.value.isNotEmpty()) researchClearButton(query) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
        )
        if (searching.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        for (hit in hits.value) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = tickerHitClick(scope, nav, hit, prefs, query))
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(shape = RoundedCornerShape(6.dp), color = MaterialTheme.colorScheme.primaryContainer) {
                    SearchHitTickerLabel(hit)
                }
                Spacer(Modifier.width(10.dp))
                Text(hit.name, style = MaterialTheme.typography.bodyMedium, maxLines = 1, modifier = Modifier.weight(1f))
                Text(hit.market, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
