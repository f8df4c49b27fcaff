/*
 * Composable pieces of a stock detail screen, each turning part of a StockSnapshotResponse, or a
 * list passed beside it, into a card or row. Card sections wrap their content in the shared
 * SectionCard frame, and the titled ones begin with StockSectionHeader. The hasCharts, hasHolders
 * and hasCompany predicates test the same fields that ChartsSection, HoldersSection and
 * CompanySection draw from, so a caller can check first and skip an empty card. Status cards cover
 * a report in progress, a failed run and a stock with no report yet. The forum and news rows hand
 * their url to a callback, and openExternal opens such a url in an outside activity.
 */
package com.selrarel.app.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.CatalystRow
import com.selrarel.app.data.model.GubaPost
import com.selrarel.app.data.model.KlinePoint
import com.selrarel.app.data.model.NewsItem
import com.selrarel.app.data.model.PeerRow
import com.selrarel.app.data.model.PulseSentiment
import com.selrarel.app.data.model.SignalLightRow
import com.selrarel.app.data.model.StockKv
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.ui.components.KlineChart
import com.selrarel.app.ui.components.PeerBarChart
import com.selrarel.app.ui.components.PriceChart
import com.selrarel.app.ui.components.RevenueDonut
import com.selrarel.app.ui.components.StreamingMarkdown
import com.selrarel.app.ui.components.ValuationPercentileBar
import com.selrarel.app.ui.theme.SelrarelTokens
import com.selrarel.app.ui.util.formatLargeNumber
import com.selrarel.app.ui.util.formatPct
import com.selrarel.app.ui.util.formatPrice
import com.selrarel.app.ui.util.formatUpside
import com.selrarel.app.ui.util.localizeStance
import com.selrarel.app.ui.util.pctColor

/** 用系统浏览器打开帖子 / 新闻链接;空链接或无可用浏览器时不做事。 */
internal fun openExternal(ctx: Context, url: String) {
    // A blank url returns before parsing, so a post or news item without a link sends no intent.
    if (url.isBlank()) return
    try {
        // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an
        // Activity. With no app able to view the url, startActivity throws
        // ActivityNotFoundException, and the catch below swallows it so the tap does nothing.
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: ActivityNotFoundException) {
    }
}

/**
 * Title row with the icon and title on the left. The default empty sub draws nothing on the right,
 * because sub is shown only when it is not blank.
 */
@Composable
internal fun StockSectionHeader(icon: String, title: String, sub: String = "") {
    Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(icon, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.width(6.dp))
        Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
        // This spacer takes all leftover width, so sub stays at the right edge whatever the title
        // length.
        Spacer(Modifier.weight(1f))
        if (sub.isNotBlank()) {
            Text(sub, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * Common card frame: full width, 12 dp corners, surfaceVariant at 40 percent alpha and 12 dp inner
 * padding, with content stacked in a Column.
 */
@Composable
private fun SectionCard(content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
    ) { Column(Modifier.padding(12.dp)) { content() } }
}

/** 立场卡:立场标签 + 共识 + 生成时间。 */
@Composable
internal fun StanceHeader(snap: StockSnapshotResponse) {
    // The stance token gives a background and foreground pair, destructured here and both used for
    // the card.
    val (bg, fg) = SelrarelTokens.stance(snap.stance)
    // A stance that localizes to blank text shows a dash instead of an empty label.
    val label = localizeStance(snap.stance).ifBlank { "—" }
    // The icon is chosen from the localized label. A label containing 多 gets the rising chart, one
    // containing 空 the falling chart, and anything else, including the dash, the balance icon. 多
    // is tested first, so a label holding both characters shows the rising chart.
    val visual = StanceVisual(
        icon = when {
            label.contains("多") -> "📈"
            label.contains("空") -> "📉"
            else -> "⚖️"
        },
        label = label,
        bg = bg,
        fg = fg,
    )
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = visual.bg) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(visual.icon, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(visual.label, color = visual.fg, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                if (snap.consensusLabel.isNotBlank()) {
                    Text(snap.consensusLabel, color = visual.fg, style = MaterialTheme.typography.bodyMedium)
                }
                // Blank parts are dropped before joining with " · ". An empty windowLabel with
                // generatedAt set gives only "生成于 <time>", and both blank give an empty line.
                Text(
                    listOf(snap.windowLabel, snap.generatedAt.takeIf { it.isNotBlank() }?.let { "生成于 $it" }.orEmpty())
                        .filter { it.isNotBlank() }.joinToString(" · "),
                    color = visual.fg.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/** 研报重跑中:阶段文案 + 进度。 */
@Composable
internal fun AnalyzeProgressCard(status: String, pct: Int) {
    SectionCard {
        Text("🤖 AI 研报生成中 · $pct%", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
        // The stage text is optional, so the card can show just the title and the bar.
        if (status.isNotBlank()) Text(status, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        // pct is a whole percentage, divided by 100 for the indicator's 0 to 1 fraction, so 45
        // fills 0.45 of the bar.
        LinearProgressIndicator(progress = { pct / 100f }, modifier = Modifier.fillMaxWidth())
    }
}

/** 分析失败卡:错误文案 + 重试。 */
@Composable
internal fun SyncErrorCard(message: String, onRetry: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.errorContainer,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weighted message takes the width left after the retry button, so a long error
            // wraps instead of pushing the button off the card.
            Text(
                "AI 研报生成失败:$message",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onErrorContainer,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Retry only calls onRetry; the card holds no state of its own.
            TextButton(onClick = onRetry) { Text("重试") }
        }
    }
}

/** 尚无研报:引导发起第一次分析。 */
@Composable
internal fun NoReportYetCard(ticker: String, running: Boolean, error: String, onStart: () -> Unit) {
    SectionCard {
        Text("📭 $ticker 暂无研报", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        Text(
            "让 AI 编辑部为它生成第一份研报,约需几分钟。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // The error appears under the hint only when it is not blank, and it does not disable the
        // button, so the user can start again.
        if (error.isNotBlank()) {
            Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.height(8.dp))
        // While running, the button is disabled and reads 分析中…, so this card cannot start a second
        // run until running turns false.
        Button(onClick = onStart, enabled = !running) { Text(if (running) "分析中…" else "开始分析") }
    }
}

/**
 * Label and value table. Each StockKv becomes a row, with the label weighted to fill the width and
 * the value pushed to the right. An empty rows list leaves only the header.
 */
@Composable
internal fun KvCard(icon: String, title: String, rows: List<StockKv>) {
    SectionCard {
        StockSectionHeader(icon, title)
        rows.forEach { kv ->
            Row(Modifier.fillMaxWidth().padding(top = 6.dp)) {
                Text(kv.label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Text(kv.value, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** 图表:价格走势、日 K、估值分位、营收构成。 */
@Composable
internal fun ChartsSection(snap: StockSnapshotResponse, kline: List<KlinePoint>) {
    val charts = snap.charts
    SectionCard {
        StockSectionHeader("📈", "图表")
        // Each chart block draws only when its data is present, and hasCharts tests the same
        // conditions.
        if (charts.price.isNotEmpty()) {
            Text("价格走势", modifier = Modifier.padding(vertical = 6.dp), style = MaterialTheme.typography.labelMedium)
            // PriceChart receives only the v value of each price point, plus the volume series as
            // given.
            PriceChart(charts.price.map { it.v }, charts.volume)
        }
        if (kline.isNotEmpty()) {
            Text("日 K 线", modifier = Modifier.padding(vertical = 6.dp), style = MaterialTheme.typography.labelMedium)
            KlineChart(kline)
        }
        val pct = charts.valuationPct
        // Percentile bars come in the fixed order PE, PB, PS, 股息率. A null percentile skips that
        // bar.
        listOf("PE" to pct.pe, "PB" to pct.pb, "PS" to pct.ps, "股息率" to pct.dyr).forEach { (name, v) ->
            if (v != null) {
                // The shown value comes from the first valuation row whose label contains the
                // metric name, ignoring case. A label such as "PE(TTM)" matches PE, and no match
                // shows a dash.
                ValuationPercentileBar(
                    "$name 历史分位",
                    snap.valuation.firstOrNull { it.label.contains(name, ignoreCase = true) }?.value ?: "—",
                    v,
                )
            }
        }
        if (charts.revenueBreakdown.isNotEmpty()) {
            // The title joins 营收构成 with the breakdown type and period, leaving out whichever is
            // blank.
            Text(
                listOf("营收构成", charts.revenueBreakdownType, charts.revenueBreakdownPeriod).filter { it.isNotBlank() }.joinToString(" · "),
                modifier = Modifier.padding(vertical = 6.dp),
                style = MaterialTheme.typography.labelMedium,
            )
            // Each donut slice pairs a name with its ratio as a Float.
            RevenueDonut(charts.revenueBreakdown.map { it.name to it.ratio.toFloat() })
        }
    }
}

/**
 * True when at least one ChartsSection block would draw: price points, kline points, revenue
 * slices or any non-null valuation percentile. Volume alone does not count, because it is drawn
 * only with the price chart.
 */
internal fun hasCharts(snap: StockSnapshotResponse, kline: List<KlinePoint>): Boolean = with(snap.charts) {
    price.isNotEmpty() || kline.isNotEmpty() || revenueBreakdown.isNotEmpty() ||
        listOf(valuationPct.pe, valuationPct.pb, valuationPct.ps, valuationPct.dyr).any { it != null }
}

/** DCF 情景:概率、WACC、永续增长、合理价与空间。 */
@Composable
internal fun DcfSection(snap: StockSnapshotResponse) {
    SectionCard {
        // The header sub shows the scenario count; three scenarios read "3 种".
        StockSectionHeader("🧮", "DCF 情景", "${snap.dcfScenarios.size} 种")
        snap.dcfScenarios.forEach { s ->
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Surface(shape = RoundedCornerShape(6.dp), color = MaterialTheme.colorScheme.primaryContainer) { ScenarioBadge(s.name) }
                Spacer(Modifier.width(8.dp))
                Column(Modifier.weight(1f)) {
                    // probability is printed as stored with a % sign appended, so 40 reads "概率
                    // 40%".
                    Text("概率 ${s.probability}% · 合理价 ${formatPrice(s.fairValue)}", style = MaterialTheme.typography.bodySmall)
                    Text(
                        "WACC ${"%.1f".format(s.wacc * 100)}% · 永续增长 ${"%.1f".format(s.terminalG * 100)}%",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // The upside text and its color both derive from upsidePct, so they always
                // describe the same value.
                Text(formatUpside(s.upsidePct), color = pctColor(s.upsidePct), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // The summary paragraph appears only when it is not blank.
        if (snap.dcfSummary.isNotBlank()) {
            Text(snap.dcfSummary, modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * True when HoldersSection has a row to draw: any holder count point, any main force row, or any
 * of the six nullable brief fields that HoldersSection turns into optional rows.
 */
internal fun hasHolders(snap: StockSnapshotResponse): Boolean = with(snap.shareholderBrief) {
    countSeries.isNotEmpty() || snap.mainForceRows.isNotEmpty() ||
        listOf(mutualShareholding, majorNetShares, execNetShares, unlockM1Ratio, unlockM6Ratio, unlockY1Ratio).any { it != null }
}

/** 股东(户数、增减持、互联互通、解禁)与主力资金。 */
@Composable
internal fun HoldersSection(snap: StockSnapshotResponse) {
    val b = snap.shareholderBrief
    // Rows are built in a fixed order, and a null field adds no row, so the card lists only the
    // values the snapshot carries.
    val rows = buildList {
        // Only the latest point of countSeries is shown, labeled with its date, and its count is
        // converted to Double for formatting.
        b.countSeries.lastOrNull()?.let { c -> add("股东户数(${c.date})" to HolderCountFormat(c.count.toDouble())) }
        // Net share changes are formatted as signed amounts with 股 appended. The infix to binds
        // looser than +, so the unit belongs to the value.
        b.majorNetShares?.let { add("大股东净增减持" to SignedAmountFormat(it) + " 股") }
        b.execNetShares?.let { add("高管净增减持" to SignedAmountFormat(it) + " 股") }
        b.mutualShareholding?.let { add("互联互通持股" to formatLargeNumber(it) + " 股") }
        // The three unlock ratios share formatPct and differ only in their horizon label.
        b.unlockM1Ratio?.let { add("1 个月内解禁" to formatPct(it)) }
        b.unlockM6Ratio?.let { add("6 个月内解禁" to formatPct(it)) }
        b.unlockY1Ratio?.let { add("12 个月内解禁" to formatPct(it)) }
    }
    SectionCard {
        StockSectionHeader("👥", "股东与主力")
        rows.forEach { (label, value) ->
            Row(Modifier.fillMaxWidth().padding(top = 6.dp)) {
                Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Text(value, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodySmall)
            }
        }
        // Main force rows follow the brief rows, and each value is colored by that row's tone.
        snap.mainForceRows.forEach { r ->
            Row(Modifier.fillMaxWidth().padding(top = 6.dp)) {
                Text(r.label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Text(r.display, color = SelrarelTokens.tone(r.tone), fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * True when CompanySection has a header sub or at least one chip group, meaning any industry or
 * index name, or a non-blank sectorLabel or sector.
 */
internal fun hasCompany(snap: StockSnapshotResponse): Boolean = with(snap.companyBrief) {
    industries.isNotEmpty() || indices.isNotEmpty() || sectorLabel.isNotBlank() || sector.isNotBlank()
}

/** 公司简介:板块、所属行业与指数。 */
@Composable
internal fun CompanySection(snap: StockSnapshotResponse) {
    val c = snap.companyBrief
    SectionCard {
        // sectorLabel is preferred and sector is the fallback, so the header sub is blank only
        // when both are blank.
        StockSectionHeader("🏢", "公司简介", c.sectorLabel.ifBlank { c.sector })
        // Industries come first, then indices. An empty list skips both its title and its chip
        // row.
        listOf("行业" to c.industries, "指数" to c.indices).forEach { (title, names) ->
            if (names.isNotEmpty()) {
                Text(title, modifier = Modifier.padding(top = 8.dp, bottom = 4.dp), style = MaterialTheme.typography.labelMedium)
                // FlowRow wraps the chips onto new lines, with 6 dp gaps in both directions.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    names.forEach { n ->
                        Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.secondaryContainer) { ChipRowLabel(n)() }
                    }
                }
            }
        }
    }
}

/** 同行对比:PE 柱状 + 可点开的同行行。 */
@Composable
internal fun PeersSection(peers: List<PeerRow>, openPeer: (PeerRow) -> () -> Unit) {
    SectionCard {
        StockSectionHeader("🤝", "同行对比", "${peers.size} 家")
        // The bar chart takes only peers whose pe parses as a number. Each entry holds the display
        // name (the ticker when the name is blank), the raw pe text and the parsed value. A peer
        // with pe "—" is left out of the bars but still listed below.
        PeerBarChart(
            "市盈率 PE",
            peers.mapNotNull { p -> p.pe.toDoubleOrNull()?.let { Triple(p.name.ifBlank { p.ticker }, p.pe, it) } },
        )
        // openPeer is called with each peer during composition to build that row's click handler.
        peers.forEach { p ->
            Row(
                Modifier.fillMaxWidth().clickable(onClick = openPeer(p)).padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(p.name.ifBlank { p.ticker }, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
                    Text(p.ticker, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                }
                // Metrics are printed as their raw strings, without formatting.
                Text(
                    "PE ${p.pe} · PB ${p.pb} · ROE ${p.roe} · 同比 ${p.yoy}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

@Composable
internal fun NarrativeSection(text: String) {
    SectionCard {
        StockSectionHeader("📝", "AI 解读")
        // The narrative text goes to StreamingMarkdown in the bodySmall style.
        StreamingMarkdown(text, false, MaterialTheme.typography.bodySmall)
    }
}

@Composable
internal fun CatalystRowItem(c: CatalystRow) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The fixed 84 dp date column keeps titles aligned across catalyst rows.
        Text(c.date, modifier = Modifier.width(84.dp), color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
        Text(c.title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
        Text(c.type, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
    }
}

/** 信号计数小片:色点 + 标签 + 数量。 */
@Composable
internal fun SignalCountChip(count: Int, level: String, label: String) {
    // Background and dot colors both come from level, the same lookups the signal grid uses.
    Surface(shape = RoundedCornerShape(8.dp), color = SelrarelTokens.signalBg(level)) {
        Row(Modifier.padding(horizontal = 8.dp, vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(8.dp).background(SelrarelTokens.signalDot(level), CircleShape))
            Spacer(Modifier.width(4.dp))
            Text("$label $count", style = MaterialTheme.typography.labelMedium)
        }
    }
}

/** 信号灯两列网格:色点 + 名称 + 说明。 */
@Composable
internal fun SignalLightsBareGrid(lights: List<SignalLightRow>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // chunked(2) pairs the lights into rows. With an odd count the last chunk holds one item,
        // so five lights give rows of 2, 2 and 1.
        lights.chunked(2).forEach { pair ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                pair.forEach { l ->
                    Surface(Modifier.weight(1f), shape = RoundedCornerShape(10.dp), color = SelrarelTokens.signalBg(l.level)) {
                        Row(Modifier.padding(10.dp)) {
                            // The 5 dp top padding drops the dot toward the first text line.
                            Box(Modifier.padding(top = 5.dp).size(8.dp).background(SelrarelTokens.signalDot(l.level), CircleShape))
                            Spacer(Modifier.width(6.dp))
                            Column {
                                Text(SignalLightNameSelector(l).toString(), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
                                if (l.detail.isNotBlank()) Text(l.detail, style = MaterialTheme.typography.labelSmall)
                            }
                        }
                    }
                }
                // A lone last item gets a weighted spacer beside it, so it keeps half the width
                // instead of stretching across the row.
                if (pair.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

/** 股吧情绪条:看多 / 中性 / 看空的占比。 */
@Composable
internal fun SentimentBar(sentiment: PulseSentiment) {
    // Bull uses the error color and bear the secondary color, the same pairing GubaPostRow uses
    // for its badges.
    val bull = MaterialTheme.colorScheme.error
    val bear = MaterialTheme.colorScheme.secondary
    val neutral = MaterialTheme.colorScheme.outlineVariant
    Column(Modifier.fillMaxWidth()) {
        // When all three counts are zero the bar is skipped entirely, because a weight must be
        // positive. Only the text line remains.
        if (sentiment.bull + sentiment.neutral + sentiment.bear > 0) {
            Row(Modifier.fillMaxWidth().height(8.dp)) {
                // Each nonzero count becomes a segment weighted by that count, so 6, 3 and 1 split
                // the width 60, 30 and 10 percent. Zero counts add no segment.
                listOf(sentiment.bull to bull, sentiment.neutral to neutral, sentiment.bear to bear).forEach { (n, color) ->
                    if (n > 0) Box(Modifier.weight(n.toFloat()).height(8.dp).background(color))
                }
            }
        }
        // total is printed from the model and is not summed from the three counts here.
        Text(
            "看多 ${sentiment.bull} · 中性 ${sentiment.neutral} · 看空 ${sentiment.bear}(共 ${sentiment.total} 帖)",
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
internal fun GubaPostRow(post: GubaPost, open: (String) -> Unit) {
    // Only "bull" and "bear" get their own badge and color. Any other sentiment value shows 中性.
    val (badge, fg) = when (post.sentiment) {
        "bull" -> "看多" to MaterialTheme.colorScheme.error
        "bear" -> "看空" to MaterialTheme.colorScheme.secondary
        else -> "中性" to MaterialTheme.colorScheme.outline
    }
    // The whole row is clickable and passes post.url through unchanged, even when it is blank.
    Row(Modifier.fillMaxWidth().clickable { open(post.url) }, verticalAlignment = Alignment.CenterVertically) {
        Surface(shape = RoundedCornerShape(4.dp), color = fg.copy(alpha = 0.12f)) { BadgeText(badge, fg) }
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(post.title, maxLines = 2, style = MaterialTheme.typography.bodySmall)
            Text(
                "${post.nickname} · ${post.publishTime} · 阅读 ${post.clickCount} · 评论 ${post.commentCount}",
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

@Composable
internal fun NewsRow(item: NewsItem, open: (String) -> Unit) {
    Column(Modifier.fillMaxWidth().clickable { open(item.url) }) {
        Text(item.title, maxLines = 2, style = MaterialTheme.typography.bodySmall)
        // Blank source or time is dropped, so a missing source shows just the time with no leading
        // separator.
        Text(
            listOf(item.source, item.showTime).filter { it.isNotBlank() }.joinToString(" · "),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
