/*
 * Builds the stock detail page from a cached or fetched report snapshot, a separate sentiment
 * (pulse) feed and kline points. Three effects fill the state: one reloads the snapshot whenever
 * analysis is not running, one fetches pulse and kline once per ticker, and one polls a job
 * started from the no-report card. Both analysis paths share analyzeRunning, analyzeStatus,
 * analyzePct and analyzeError, so the progress and error cards serve either path. Flipping
 * analyzeRunning back to false is what triggers the snapshot reload. reportItems lays out the
 * snapshot sections, and the remembered chapter and catalyst selections are kept in the screen.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.cache.DiskJsonCache
import com.selrarel.app.data.model.KlinePoint
import com.selrarel.app.data.model.StockPulseResponse
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.Subchapter
import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.components.SkeletonList
import com.selrarel.app.ui.error.friendlyError
import kotlinx.coroutines.launch

/** 章节主题筛选里「全部」的取值。 */
private const val ALL_THEMES = "全部"

/**
 * 个股详情:研报快照(立场、概览/财务/估值、图表、信号灯、DCF、股东与主力、公司简介、同行、
 * 解读、章节、催化剂)与股吧舆情。顶栏:自选星标 / 去议事厅 / 重跑 AI 研报。
 */
@Composable
fun StockDetailScreen(nav: NavController, ticker: String) {
    val ctx = LocalContext.current
    // prefs and the state holders below are remembered, so they persist across recompositions for
    // as long as this screen stays composed.
    val prefs = remember { SelrarelPrefs.get(ctx) }
    val scope = rememberCoroutineScope()
    // The ticker is part of the cache key, so each stock has its own cached snapshot.
    val cacheKey = "stock_snapshot_$ticker"
    val watchItem = remember { mutableStateOf<WatchlistItem?>(null) }
    val snapshot = remember { mutableStateOf<StockSnapshotResponse?>(null) }
    // loaded separates "still fetching" from "fetched and there is no report": the skeleton shows
    // only while neither a snapshot nor a finished load exists.
    var loaded by remember { mutableStateOf(false) }
    val watchlist by prefs.watchlistFlow().collectAsState(initial = emptyList())
    val analyzeRunning = remember { mutableStateOf(false) }
    val analyzeError = remember { mutableStateOf<String?>(null) }
    val analyzeStatus = remember { mutableStateOf("") }
    val analyzePct = remember { mutableStateOf(0) }
    val analyzeJobId = remember { mutableStateOf<String?>(null) }
    // noReportJobId starts empty, and the effect keyed on it ignores blank values, so nothing is
    // polled until a job id is written here.
    val noReportError = remember { mutableStateOf("") }
    val noReportJobId = remember { mutableStateOf("") }
    // The selected theme and catalyst type live here rather than in reportItems, so they survive
    // each snapshot reload.
    val selectedTheme = remember { mutableStateOf(ALL_THEMES) }
    val selectedType = remember { mutableStateOf<String?>(null) }
    var pulse by remember { mutableStateOf<StockPulseResponse?>(null) }
    val pulseError = remember { mutableStateOf("") }
    var kline by remember { mutableStateOf<List<KlinePoint>>(emptyList()) }

    // 打开时先读当日缓存再拉网络;每次分析结束(成功或失败)后重新拉一次快照。
    LaunchedEffect(ticker, analyzeRunning.value) {
        // While a run is active the effect exits at once. When the flag goes back to false, the
        // key changes, the effect restarts and the snapshot is fetched again.
        if (analyzeRunning.value) return@LaunchedEffect
        // The disk cache is read only when nothing is shown yet, so a reload after analysis never
        // replaces the snapshot on screen with the older cached copy.
        if (snapshot.value == null) {
            snapshot.value = DiskJsonCache.readToday(ctx, cacheKey, StockSnapshotResponse.serializer())
        }
        loadStockDetail(ctx, cacheKey, ticker, watchItem, snapshot)
        // loaded is set after the load call returns, whatever it produced, so a stock with no
        // report moves from the skeleton to the no-report card.
        loaded = true
    }
    // This effect is keyed on ticker alone, so analysis runs do not refetch pulse or kline. The
    // recent-list push happens before any network call.
    LaunchedEffect(ticker) {
        prefs.pushRecent(ticker)
        // A pulse failure keeps pulse null and stores a readable message for the error item
        // further down.
        runCatching { ApiClient.api.stockPulse(ticker) }
            .onSuccess { pulse = it }
            .onFailure { pulseError.value = it.friendlyError() }
        // kline is requested only after the pulse call finishes. Any failure leaves an empty list,
        // and the charts section then gets no points.
        kline = runCatching { ApiClient.api.marketKline(ticker).points }.getOrDefault(emptyList())
    }
    // 「暂无研报」发起的任务:拿到 jobId 后轮询到结束。
    LaunchedEffect(noReportJobId.value) {
        // The blank check covers the initial empty value. Writing the same id again does not
        // change the key, so it does not start a second poll.
        if (noReportJobId.value.isBlank()) return@LaunchedEffect
        analyzeJobId.value = noReportJobId.value
        // This repeats the tail of startAnalyze: store the poll result, then clear the running
        // flag, which triggers the snapshot reload effect.
        analyzeError.value = pollAnalyzeJob(noReportJobId.value, analyzeStatus, analyzePct)
        analyzeRunning.value = false
    }

    val snap = snapshot.value
    // Picks the snapshot's archiveId when it is positive, otherwise the watchlist item's,
    // otherwise 0. For example, a snapshot id of 0 and a watchlist id of 42 give 42.
    val archiveId = snap?.archiveId?.takeIf { it > 0 } ?: watchItem.value?.archiveId ?: 0
    // The title falls back from the snapshot name to the watchlist name to the ticker, skipping
    // blank names. The star tests the trimmed, upper-cased ticker against the watchlist, and the
    // analyze action is offered only when a snapshot exists.
    Scaffold(
        topBar = {
            SelrarelTopBar(
                title = snap?.companyName?.ifBlank { null } ?: watchItem.value?.companyName?.ifBlank { null } ?: ticker,
                onBack = StockDetailBackAction(nav),
                subtitle = ticker,
                actions = {
                    StockDetailActions(
                        isWatchlisted = ticker.trim().uppercase() in watchlist,
                        showAnalyzeFab = snap != null,
                        archiveId = archiveId,
                        scope = scope,
                        prefs = prefs,
                        ticker = ticker,
                        nav = nav,
                        analyzeRunning = analyzeRunning,
                        analyzeError = analyzeError,
                        analyzeStatus = analyzeStatus,
                        analyzePct = analyzePct,
                        analyzeJobId = analyzeJobId,
                    )
                },
            )
        },
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            // return@Box leaves only the Box content lambda, so the skeleton replaces the list
            // while the Scaffold and top bar stay.
            if (snap == null && !loaded) {
                SkeletonList(6)
                return@Box
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Both analysis paths set this flag, so one progress card serves a re-run from the
                // top bar and a first run from the no-report card.
                if (analyzeRunning.value) {
                    item { AnalyzeProgressCard(analyzeStatus.value, analyzePct.value) }
                }
                analyzeError.value?.let { err ->
                    item {
                        // The retry action receives the same state holders that startAnalyze
                        // takes.
                        SyncErrorCard(
                            err,
                            StockDetailRetryAction(analyzeError, scope, analyzeRunning, analyzeStatus, analyzePct, ticker, analyzeJobId),
                        )
                    }
                }
                if (snap == null) {
                    item {
                        NoReportYetCard(ticker, analyzeRunning.value, noReportError.value) {
                            // The flag is set synchronously in the click handler, so the card
                            // renders its running state before the coroutine runs. Once a jobId
                            // reaches noReportJobId, the effect keyed on it takes over polling.
                            analyzeRunning.value = true
                            noReportError.value = ""
                            scope.launch { startNoReportAnalysis(ticker, analyzeRunning, noReportError, noReportJobId) }
                        }
                    }
                } else {
                    reportItems(snap, kline, nav, selectedTheme, selectedType)
                }
                // Sentiment items are appended after the report or the no-report card, independent
                // of whether a snapshot exists.
                pulse?.let { p ->
                    item { with(SentimentHeaderItem(p)) { Content() } }
                    item { with(SentimentBarItem(p)) { Content() } }
                    items(p.posts) { post -> GubaPostRow(post, OpenExternalLinkAction(ctx)) }
                    // Only news gets a section header, and only when there is at least one news
                    // item.
                    if (p.news.isNotEmpty()) item { StockSectionHeader("📰", "新闻", "${p.news.size} 条") }
                    items(p.news) { n -> NewsRow(n, OpenExternalLinkAction(ctx)) }
                }
                // A pulse fetch sets either pulse or pulseError, so at most one of the two blocks
                // shows content for a single fetch.
                if (pulseError.value.isNotEmpty()) {
                    item { with(SentimentLoadErrorItem(pulseError)) { Content() } }
                }
            }
        }
    }
}

/** 研报快照的各段。 */
private fun androidx.compose.foundation.lazy.LazyListScope.reportItems(
    snap: StockSnapshotResponse,
    kline: List<KlinePoint>,
    nav: NavController,
    selectedTheme: androidx.compose.runtime.MutableState<String>,
    selectedType: androidx.compose.runtime.MutableState<String?>,
) {
    // The stance header is always the first report item; every later section is added only when
    // its data is present.
    item { StanceHeader(snap) }
    val lights = snap.signalLights
    if (lights.isNotEmpty()) {
        // Each light counts toward at most one of the red, yellow and green totals by exact level
        // string; any other level counts toward none. For example, levels red, green, green, grey
        // give 1, 0, 2.
        item {
            with(
                SignalsPanelCardItem(
                    lights,
                    lights.count { it.level == "red" },
                    lights.count { it.level == "yellow" },
                    lights.count { it.level == "green" },
                ),
            ) { Content() }
        }
        item { with(SignalsPanelGridItem(lights)) { Content() } }
    }
    if (snap.overview.isNotEmpty()) item { KvCard("🧭", "概览", snap.overview) }
    if (snap.finance.isNotEmpty()) item { KvCard("💰", "财务", snap.finance) }
    if (snap.valuation.isNotEmpty()) item { KvCard("📐", "估值", snap.valuation) }
    // hasCharts receives kline as well as the snapshot, so chart visibility can depend on data
    // fetched apart from the snapshot.
    if (hasCharts(snap, kline)) item { ChartsSection(snap, kline) }
    if (snap.dcfScenarios.isNotEmpty()) item { DcfSection(snap) }
    if (hasHolders(snap)) item { HoldersSection(snap) }
    if (hasCompany(snap)) item { CompanySection(snap) }
    if (snap.peers.isNotEmpty()) item { PeersSection(snap.peers) { OpenPeerFromPanelAction(nav, it) } }
    if (snap.narrative.isNotBlank()) item { NarrativeSection(snap.narrative) }

    // 章节:按主题筛选
    val subchapters = snap.subchapters
    if (subchapters.isNotEmpty()) {
        // "全部" comes first, then each non-blank theme once, in order of first appearance. For
        // example, themes A, blank, B, A give 全部, A, B. A chapter with a blank theme appears only
        // under 全部.
        val themes = listOf(ALL_THEMES) + subchapters.map { it.theme }.filter { it.isNotBlank() }.distinct()
        // associate keeps the last pair for a repeated theme, so the last non-blank icon seen for
        // a theme is the one shown.
        val themeIcons = subchapters.filter { it.icon.isNotBlank() }.associate { it.theme to it.icon }
        item { StockSectionHeader("📚", "研报章节", "${subchapters.size} 节") }
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The count on each chip is computed from the full chapter list, so it does not
                // depend on the current selection.
                items(themes) { theme ->
                    FilterChip(
                        selected = selectedTheme.value == theme,
                        onClick = ChaptersThemeSelectAction(theme, selectedTheme),
                        label = {
                            ChaptersThemeLabel(
                                themeIcons,
                                theme,
                                if (theme == ALL_THEMES) subchapters.size else subchapters.count { it.theme == theme },
                            )()
                        },
                    )
                }
            }
        }
        // When the remembered theme is absent from this snapshot, the filter gives an empty list
        // until 全部 is chosen.
        val shown: List<Subchapter> =
            if (selectedTheme.value == ALL_THEMES) subchapters else subchapters.filter { it.theme == selectedTheme.value }
        // Items are addressed by index into shown. The key and content type come per index from
        // helper objects built over the same list.
        items(
            shown.size,
            key = ChaptersItemKey({ ChaptersSubchapterKey(it as Subchapter) ?: "" }, shown),
            contentType = ChaptersItemContentType(ChaptersItemContentTypeNone, shown),
        ) { i -> ChaptersItemContent(shown, snap)(this, i) }
    }

    // 催化剂:按类型筛选
    val catalysts = snap.catalysts
    if (catalysts.isNotEmpty()) {
        // Catalyst type chips have no "全部" entry. A null selectedType means every type is shown,
        // and a catalyst with a blank type appears only in that unfiltered view.
        val types = catalysts.map { it.type }.filter { it.isNotBlank() }.distinct()
        item { StockSectionHeader("⚡", "催化剂", "${catalysts.size} 条") }
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(
                    types.size,
                    key = CatalystsItemKey({ it }, types),
                    contentType = CatalystsItemContentType(ChaptersItemContentTypeNone, types),
                ) { i -> CatalystsItemContent(types, catalysts, selectedType)(this, i) }
            }
        }
        val type = selectedType.value
        // For example, with types A, A, B and type A selected, the two A rows are listed.
        items(if (type == null) catalysts else catalysts.filter { it.type == type }) { c -> CatalystRowItem(c) }
    }
}
