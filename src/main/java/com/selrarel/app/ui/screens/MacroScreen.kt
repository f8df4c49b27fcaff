/*
 * Loads one MacroSignalsResponse into remembered state and renders it in a LazyColumn, either as a
 * quick-read panel or a deep panel, chosen by a saveable tab flag. MacroScreenLoad tries the daily
 * disk cache first and calls the API only when nothing is cached, writing a fresh response back.
 * The loading and error states decide between the skeleton, the error block and the content. For
 * the deep panel, MacroScreen groups subchapters by theme and computes the list index of each
 * theme separator; the theme chips use these indexes to scroll the shared LazyListState. The other
 * composables are the row bodies and cards those panels show.
 */
package com.selrarel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.R
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.cache.DiskJsonCache
import com.selrarel.app.data.model.MacroExecSummary
import com.selrarel.app.data.model.MacroRiskOutlook
import com.selrarel.app.data.model.MacroSection
import com.selrarel.app.data.model.MacroSeriesChart
import com.selrarel.app.data.model.MacroSignal
import com.selrarel.app.data.model.MacroSignalsResponse
import com.selrarel.app.data.model.MacroTldr
import com.selrarel.app.data.model.Subchapter
import com.selrarel.app.ui.components.ErrorBlock
import com.selrarel.app.ui.components.PriceChart
import com.selrarel.app.ui.components.SkeletonList
import com.selrarel.app.ui.components.StreamingMarkdown
import com.selrarel.app.ui.components.TechGradients
import com.selrarel.app.ui.error.friendlyError
import com.selrarel.app.ui.theme.SelrarelTokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 宏观 tab:今日宏观打分与信号灯。
 *
 * 两个面板:「速读」(打分、TL;DR、解读)和「深度」(信号灯、核心矛盾、主题分章、历史趋势、后续情景)。
 * 当日数据缓存在磁盘,同一天再进来直接读缓存。
 */
@Composable
fun MacroScreen(navController: NavController) {
    val ctx = LocalContext.current
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val resp = remember { mutableStateOf<MacroSignalsResponse?>(null) }
    val macroCacheKey = "macro_signals"
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Only the tab choice is saveable. resp, loading and error use plain remember, so they start
    // empty again whenever the screen is recreated.
    var deep by rememberSaveable { mutableStateOf(false) }

    // The Unit key never changes, so the load runs once each time the screen enters composition.
    LaunchedEffect(Unit) { macroScreenLoadStep(loading, error, resp, ctx, macroCacheKey) }

    Scaffold(
        topBar = {
            TopAppBar(title = { Text(stringResource(R.string.tab_macro), fontWeight = FontWeight.SemiBold) })
        },
    ) { inner ->
        Column(Modifier.fillMaxSize().padding(inner)) {
            TabRow(selectedTabIndex = if (deep) 1 else 0) {
                Tab(selected = !deep, onClick = { deep = false }, text = { Text("速读") })
                Tab(selected = deep, onClick = { deep = true }, text = { Text("深度") })
            }
            val r = resp.value
            when {
                // With no response, a running load shows six skeleton rows and a finished load
                // shows the error. Once a response exists, it is always rendered, whatever loading
                // is.
                r == null && loading.value -> SkeletonList(6)
                // If no message was recorded, the block falls back to "加载失败". Retry runs the same
                // load step on the screen's scope.
                r == null -> ErrorBlock(error.value ?: "加载失败", onRetry = {
                    scope.launch { macroScreenLoadStep(loading, error, resp, ctx, macroCacheKey) }
                })
                else -> {
                    // distinct keeps themes in the order they first appear among the subchapters.
                    val themes = r.subchapters.map { it.theme }.distinct()
                    // Each theme contributes a separator pair (theme to null), followed by its
                    // subchapters. For example, A with s1 and s2, then B with s3, gives
                    // [(A,null),(A,s1),(A,s2),(B,null),(B,s3)].
                    val themedList: List<Pair<String, Subchapter?>> = themes.flatMap { t ->
                        listOf<Pair<String, Subchapter?>>(t to null) + r.subchapters.filter { it.theme == t }.map { t to it }
                    }
                    // The deep panel's rows before the themed list: the score hero, the signal
                    // header and rows, the exec summary and the theme header.
                    val ex = r.execSummary
                    // Example: 3 signals, an exec summary with a core conflict, and 2 themes give
                    // 1 + (1+3) + 1 + 1 = 7. The signal block adds nothing when there are no
                    // items, and the theme header is counted only when there is more than one
                    // theme.
                    val before = 1 + (if (r.items.isNotEmpty()) 1 + r.items.size else 0) +
                        (if (ex != null && (ex.coreConflict.isNotBlank() || ex.highlights.isNotEmpty())) 1 else 0) +
                        (if (themes.size > 1) 1 else 0)
                    // indexOf finds each separator pair by equality. Continuing the example, A
                    // maps to 7 + 0 = 7 and B maps to 7 + 3 = 10. These indexes are only correct
                    // while the deep panel emits exactly the rows that before counts, in that
                    // order.
                    val themedFirstIdx = themes.associateWith { t -> before + themedList.indexOf(t to null) }
                    val quick = MacroQuickReadPanelItems(r)
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Both panels use the same listState, so the scroll index carries over
                        // when the tab changes.
                        if (deep) MacroDeepPanelLazyContent(r, themes, themedList, themedFirstIdx, scope, listState)(this)
                        else quick()
                    }
                }
            }
        }
    }
}

/** 先读当日磁盘缓存;没有才请求,成功后写入缓存。 */
internal suspend fun MacroScreenLoad(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    resp: MutableState<MacroSignalsResponse?>,
    ctx: Context,
    macroCacheKey: String,
) {
    // Setting loading and clearing error first means a retry from the error state shows the
    // skeleton while it runs.
    loading.value = true
    error.value = null
    // A cache hit sets the response and skips the network call completely.
    val cached = DiskJsonCache.readToday(ctx, macroCacheKey, MacroSignalsResponse.serializer())
    if (cached != null) {
        resp.value = cached
    } else {
        runCatching { ApiClient.api.macroSignals() }
            .onSuccess {
                resp.value = it
                // Only a successful response is written to the cache, so a failure leaves nothing
                // cached and the next load tries the API again.
                DiskJsonCache.writeTodayAsync(ctx, macroCacheKey, MacroSignalsResponse.serializer(), it)
            }
            .onFailure { error.value = it.friendlyError() }
    }
    // loading is cleared on every path: cache hit, success or failure.
    loading.value = false
}

// ── 速读面板 ──

@Composable
internal fun LazyItemScope.MacroQuickReadHeader(response: MacroSignalsResponse) {
    val sorted = response.items.sortedWith(MacroSignalLightComparator())
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        MacroScoreHero(response.score, response.stance, response.headline, response.assetHint)
        if (sorted.isNotEmpty()) {
            // Only lights named "red", "yellow" and "green" are counted. A signal with any other
            // light value stays in the sorted list but appears in no count.
            MacroSignalsPanelItem(
                sorted,
                sorted.count { it.light == "red" },
                sorted.count { it.light == "yellow" },
                sorted.count { it.light == "green" },
            )(this@MacroQuickReadHeader)
        }
    }
}

@Composable
internal fun MacroQuickReadTldr(tldr: MacroTldr) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        tldr.signals.forEach { s ->
            Row {
                // The label is colored by the signal's tone and sits before the detail, which
                // takes the remaining width.
                Text(
                    s.label,
                    color = SelrarelTokens.tone(s.tone),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(end = 8.dp),
                )
                Text(s.detail, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
            }
        }
        // The action card and the 新手版 line appear only when their text is not blank.
        if (tldr.action.isNotBlank()) MacroTldrCard(tldr)
        if (tldr.novice.isNotBlank()) {
            Text(
                "新手版:${tldr.novice}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
internal fun MacroQuickReadNarrative(response: MacroSignalsResponse) {
    Column {
        MacroDotHeader("今日解读")
        Spacer(Modifier.height(6.dp))
        StreamingMarkdown(response.narrative, streaming = false, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
internal fun NarrativeEmpty() {
    Text("今日暂无解读", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
}

@Composable
internal fun MacroQuickReadFooter(response: MacroSignalsResponse) {
    // The newest data date among the signals; dates compare as ISO strings.
    val asof = response.items.maxOfOrNull { it.asof }.orEmpty()
    // With no signals, asof is "", so the "数据截至" prefix is left out and only the disclaimer
    // remains.
    Text(
        (if (asof.isNotBlank()) "数据截至 $asof · " else "") + "AI 生成,仅供参考,不构成投资建议",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall,
    )
}

// ── 深度面板 ──

@Composable
internal fun LazyItemScope.MacroDeepPanelHeader(r: MacroSignalsResponse) = MacroDeepScoreItem(r)(this)

@Composable
internal fun LazyItemScope.MacroDeepPanelItemsHeader(r: MacroSignalsResponse) {
    Column {
        MacroDeepSignalItem(r)(this@MacroDeepPanelItemsHeader)
        Spacer(Modifier.height(8.dp))
        // Signals are split by light into red, yellow and green lists. A signal with any other
        // light value is in none of them.
        MacroRiskSignalsItem(
            r,
            r.items.filter { it.light == "red" },
            r.items.filter { it.light == "yellow" },
            r.items.filter { it.light == "green" },
        )(this@MacroDeepPanelItemsHeader)
    }
}

@Composable
internal fun LazyItemScope.MacroDeepPanelSortedItem(sorted: List<MacroSignal>, index: Int) =
    MacroSignalsItemContent(sorted)(this, index)

@Composable
internal fun MacroDeepPanelExecSummary(execSummary: MacroExecSummary) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.35f),
    ) {
        Column(Modifier.padding(bottom = 6.dp)) {
            // The core-conflict row appears only when coreConflict has text; highlights are listed
            // as bullets either way.
            if (execSummary.coreConflict.isNotBlank()) MacroExecSummaryRowContent(execSummary)()
            execSummary.highlights.forEach {
                Text("• $it", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(horizontal = 10.dp, vertical = 2.dp))
            }
            if (execSummary.assetAllocation.isNotEmpty()) {
                // Each allocation is written as "asset weight" and joined with " · ". For example,
                // assets 股票 and 债券 with weights 60% and 40% give "配置 股票 60% · 债券 40%".
                Text(
                    "配置 " + execSummary.assetAllocation.joinToString(" · ") { "${it.asset} ${it.weight}" },
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                )
            }
        }
    }
}

/** 主题跳转:点主题滚到它的分隔行。 */
@Composable
internal fun MacroDeepPanelThemeHeader(
    themes: List<String>,
    themedFirstIdx: Map<String, Int>,
    r: MacroSignalsResponse,
    scope: CoroutineScope,
    listState: LazyListState,
) {
    // The row scrolls sideways, so any number of theme chips fits on one line.
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        themes.forEach { t ->
            val icon = r.subchapters.find { it.theme == t }?.icon ?: ""
            // The icon comes from the first subchapter with that theme. A theme with no entry in
            // themedFirstIdx does nothing when tapped. Otherwise the scroll animates on the
            // screen's scope.
            AssistChip(
                onClick = { themedFirstIdx[t]?.let { scope.launch { listState.animateScrollToItem(it) } } },
                label = { Text("$icon $t".trim()) },
            )
        }
    }
}

@Composable
internal fun MacroThemeSeparator(theme: String, icon: String) {
    Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // trim removes the leading space when the icon is empty.
        Text(
            "$icon $theme".trim(),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall,
        )
        Spacer(Modifier.width(8.dp))
        // The divider takes the rest of the row after the theme label.
        HorizontalDivider(Modifier.weight(1f))
    }
}

/**
 * The header states the section count, for example "宏观观察 · 4 节" for four sections.
 */
@Composable
internal fun MacroDeepPanelSectionsHeader(r: MacroSignalsResponse) = MacroDotHeader("宏观观察 · ${r.sections.size} 节")

@Composable
internal fun MacroDeepPanelSectionItem(sections: List<MacroSection>, idx: Int) {
    // idx is used unchecked, so it must be a valid index into sections.
    val s = sections[idx]
    MacroCard {
        // Each bullet is shown as "label:display". The takeaway line appears only when it is not
        // blank.
        Text("${s.icon} ${s.title}".trim(), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
        s.bullets.forEach { b ->
            Text("• ${b.label}:${b.display}", style = MaterialTheme.typography.bodySmall)
        }
        if (s.takeaway.isNotBlank()) {
            Text(s.takeaway, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium)
        }
    }
}

@Composable
internal fun LazyItemScope.MacroDeepPanelSeriesChartsHeader(r: MacroSignalsResponse) = MacroDeepSeriesItem(r)(this)

@Composable
internal fun MacroDeepPanelSeriesChartItem(seriesCharts: List<MacroSeriesChart>, idx: Int) {
    // idx is used unchecked, so it must be a valid index into seriesCharts.
    val c = seriesCharts[idx]
    MacroCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(c.label, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            // The date range uses the first and last point in list order, and is shown only when
            // the series has points.
            if (c.points.isNotEmpty()) {
                Text(
                    "${c.points.first().date} ~ ${c.points.last().date}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // The chart gets only the point values; the dates appear only in the range text above it.
        PriceChart(c.points.map { it.v }, emptyList())
    }
}

@Composable
internal fun LazyItemScope.MacroDeepPanelRiskOutlook(outlook: MacroRiskOutlook) = MacroDeepRiskItem(outlook)(this)

/** 后续趋势解读的小标题。 */
@Composable
internal fun MacroRiskOutlookHeader() = MacroDotHeader("后续趋势解读")

/** 深度面板的结尾。 */
@Composable
internal fun MacroDeepPanelFooter() {
    Column {
        Text(
            "AI 生成,仅供参考,不构成投资建议",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
        Spacer(Modifier.height(24.dp))
    }
}

// ── 卡片 ──

/** 今日宏观打分:分数环 + 立场 + 标题 + 资产提示。 */
@Composable
internal fun MacroScoreHero(score: Int?, stance: String, headline: String, assetHint: String) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(TechGradients.heroDim).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The ring is drawn from score / 100, so a score of 73 passes 0.73 to MacroScoreHeroArc. A
        // null score is drawn as 0 and its number shows as "—".
        Box(Modifier.size(72.dp), contentAlignment = Alignment.Center) {
            // Without a score the ring stays empty.
            Canvas(Modifier.fillMaxSize()) { MacroScoreHeroArc((score ?: 0) / 100f).invoke(this) }
            Text(score?.toString() ?: "—", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        }
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            if (stance.isNotBlank()) {
                // SelrarelTokens.stance returns a background and foreground pair for the stance
                // badge. The badge is left out when the stance is blank.
                val (bg, fg) = SelrarelTokens.stance(stance)
                Surface(shape = RoundedCornerShape(4.dp), color = bg) {
                    Text(stance, color = fg, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
                }
            }
            Text(headline, color = Color.White, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
            if (assetHint.isNotBlank()) {
                Text("→ $assetHint", color = Color.White.copy(alpha = 0.78f), style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** 一盏信号灯:灯色圆点 + 名称 + 日期 + 详情 + AI 解读。 */
@Composable
internal fun SignalCard(sig: MacroSignal) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = SelrarelTokens.signalBg(sig.light).copy(alpha = 0.5f),
    ) {
        // Only the top padding is set here. The horizontal padding sits on each row, so the rows
        // below can indent on their own terms.
        Column(Modifier.padding(top = 8.dp)) {
            Row(Modifier.padding(horizontal = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(10.dp).clip(CircleShape).background(SelrarelTokens.signalDot(sig.light)))
                Spacer(Modifier.width(8.dp))
                Text(sig.label, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                if (sig.asof.isNotBlank()) {
                    Text(sig.asof, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                }
            }
            if (sig.detail.isNotBlank()) {
                // The 28 dp start inset lines the detail up under the label: 10 dp row padding +
                // 10 dp dot + 8 dp spacer = 28 dp.
                Text(sig.detail, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(start = 28.dp, end = 10.dp, top = 2.dp))
            }
            SignalCardRowContent(sig)
        }
    }
}

@Composable
internal fun MacroSignalCountChip(count: Int, color: String, label: String) {
    // The color string selects both the chip background and the dot color from SelrarelTokens.
    Surface(shape = RoundedCornerShape(6.dp), color = SelrarelTokens.signalBg(color)) {
        Row(Modifier.padding(horizontal = 8.dp, vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(6.dp).clip(CircleShape).background(SelrarelTokens.signalDot(color)))
            Spacer(Modifier.width(4.dp))
            Text("$label $count", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** 后续情景(概率 + 资产倾向)与风险(概率 + 影响 + 观察点)。 */
@Composable
internal fun MacroRiskOutlookCard(outlook: MacroRiskOutlook) {
    MacroCard {
        // The scenario block and the risk block each appear only when their list is not empty, so
        // an outlook with both lists empty shows an empty card.
        if (outlook.scenarios.isNotEmpty()) {
            Text("情景推演", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
            outlook.scenarios.forEach { sc ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                    content = MacroRiskScenarioCardContent(sc),
                )
            }
        }
        if (outlook.risks.isNotEmpty()) {
            Text("风险提示", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
            outlook.risks.forEach { rk ->
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(rk.name, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
                        if (rk.probability.isNotBlank()) {
                            Text(" · 概率 ${rk.probability}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                        }
                        // The weighted spacer pushes the impact badge to the right end of the row.
                        Spacer(Modifier.weight(1f))
                        Surface(shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.errorContainer, content = MacroRiskItemImpactText(rk))
                    }
                    // The probability text and the 观察 line are each left out when blank.
                    if (rk.monitor.isNotBlank()) {
                        Text("观察:${rk.monitor}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}

/** 主题分章:标题 + 菜单(复制 / 分享) + 导语 + 要点 + 结论 + 推荐问题(点击让 AI 回答)。 */
@Composable
internal fun MacroSubchapterCard(sub: Subchapter) {
    val ctx = LocalContext.current
    // The menu state and the question being asked are remembered per card, so each subchapter has
    // its own menu and answer.
    val menuExpanded = remember { mutableStateOf(false) }
    val askingQ = remember { mutableStateOf<String?>(null) }
    MacroCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${sub.icon} ${sub.title}".trim(), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            Box {
                IconButton(onClick = MacroSubchapterOpenMenu(menuExpanded)) { Icon(Icons.Filled.MoreVert, contentDescription = "更多") }
                DropdownMenu(
                    expanded = menuExpanded.value,
                    onDismissRequest = CloseMenuAction(menuExpanded),
                ) { SubchapterMenuContent(ctx, sub, menuExpanded)(this) }
            }
        }
        if (sub.intro.isNotBlank()) {
            Text(sub.intro, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        sub.bullets.forEach { Text("• $it", style = MaterialTheme.typography.bodySmall) }
        if (sub.takeaway.isNotBlank()) MacroSubchapterTakeawayText(sub)()
        if (sub.questions.isNotEmpty()) AskQuestionsContent(sub, askingQ)()
        // SubchapterAnswer is shown while askingQ holds a question and receives a callback built
        // from ClearAskingAction(askingQ).
        askingQ.value?.let { q -> SubchapterAnswer(sub, q, ClearAskingAction(askingQ)) }
    }
}

@Composable
private fun MacroCard(content: @Composable () -> Unit) {
    // Every macro card shares this surface: rounded corners, a faint primary-tinted border, and a
    // 12 dp padded column with 6 dp between children.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}

/** 小标题:圆点 + 粗体文字,与「历史趋势」标题同式。 */
@Composable
private fun MacroDotHeader(text: String) {
    // The 12 dp top padding separates each dot header from the content above it.
    Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(4.dp).clip(CircleShape).background(MaterialTheme.colorScheme.tertiary))
        Spacer(Modifier.width(8.dp))
        Text(text, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
    }
}
