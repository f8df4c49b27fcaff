/*
 * Fetches the hot-leads response and shows it as a top bar, a status hint or a scrolling list of
 * up to three sections. LeadsScreen creates the data, loading and error states. It passes the same
 * state objects to reloadLeads for the first load and to the refresh button, so both write into
 * them and the screen recomposes from what they hold. LeadsContent turns a loaded response into
 * section headers, a horizontally scrolling strip of anomaly chips, and rows for movers and
 * leaders. Every chip or row passes its ticker to one onPick callback, and small formatters render
 * price, traded amount and change percentage.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.LeadAnomaly
import com.selrarel.app.data.model.LeadMover
import com.selrarel.app.data.model.LeadsHotResponse
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.util.shortenCompanyName

/**
 * Leads page.
 *
 * Three sections:
 *
 *  1. 实时异动  — chip strip along the top. Tap → 个股.
 *  2. 盘中异动大涨幅 — list rows with chg% + price + amount.
 *  3. 当日强势   — ranked list rows.
 */
@Composable
fun LeadsScreen(navController: NavController) {
    // These are kept as MutableState objects rather than delegated vars because the objects
    // themselves are handed to reloadLeads and the refresh button, which write into them; remember
    // keeps them across recompositions.
    val dataState = remember { mutableStateOf<LeadsHotResponse?>(null) }
    val loadingState = remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf<String?>(null) }
    // These are read-only delegates for the UI below; writes go through the state objects above.
    val data by dataState
    val error by errorState
    // This scope is bound to this composition and is handed to the refresh button content along
    // with the three states.
    val scope = rememberCoroutineScope()

    suspend fun reload() = reloadLeads(loadingState, errorState, dataState)

    // The Unit key runs the load once when the screen enters composition, not on later
    // recompositions.
    LaunchedEffect(Unit) { reload() }

    Scaffold(
        topBar = {
            SelrarelTopBar(
                title = "🔥 线索",
                subtitle = "当日热门 + 实时异动 · ${data?.asOf ?: "拉取中"}",
                actions = { RefreshButtonContent(scope, loadingState, errorState, dataState)() }
            )
        }
    ) { pad ->
        Box(modifier = Modifier.fillMaxSize().padding(pad)) {
            // The values are copied into locals so the null checks smart-cast in the when
            // branches, which delegated properties cannot do.
            val err = error
            val current = data
            // Order matters here. An error replaces the page only while no response has been
            // loaded, so a failed refresh keeps showing the earlier data. The empty hint is chosen
            // when movers and anomalies are both empty, whatever leaders holds.
            when {
                err != null && current == null -> EmptyHint(err)
                current == null -> LoadingHint()
                current.movers.isEmpty() && current.anomalies.isEmpty() -> EmptyHint("暂无线索 — 可能是非交易时段,稍后再试")
                else -> LeadsContent(current, onPick = NavigateToStockDetail(navController))
            }
        }
    }
}

/** Loads the hot leads into [data]; the top-level form of the screen's reload, for the refresh button. */
internal suspend fun reloadLeads(
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    dataState: MutableState<LeadsHotResponse?>,
) {
    // These delegate to the caller's state objects, so every assignment here updates the caller's
    // UI.
    var data by dataState
    var loading by loadingState
    var error by errorState
    // The error is cleared before the call so a previous failure does not linger after a
    // successful retry. Data is not cleared, so the old response stays on screen while loading.
    loading = true
    error = null
    // Any exception from the call becomes an error message and leaves data at its previous value;
    // the fixed fallback text is used when the exception has no message.
    runCatching { ApiClient.api.leadsHot(30, 15, 50) }
        .onSuccess { data = it }
        .onFailure { error = it.message ?: "拉取失败" }
    // Loading is reset after either outcome because runCatching does not rethrow.
    loading = false
}

/**
 * Builds the list in the fixed order anomalies, movers, leaders. Each section, with its header and
 * trailing spacer, appears only when its list is non-empty, and the data-time footer is emitted
 * only inside the leaders section.
 */
@Composable
private fun LeadsContent(d: LeadsHotResponse, onPick: (String) -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 12.dp),
    ) {
        if (d.anomalies.isNotEmpty()) {
            item { SectionHeader("⚡", "实时异动", "${d.anomalies.size} 条") }
            item { AnomalyStrip(d.anomalies, onPick) }
            item { Spacer(Modifier.height(16.dp)) }
        }
        if (d.movers.isNotEmpty()) {
            item { SectionHeader("🚀", "盘中异动大涨幅", "${d.movers.size} 只") }
            // Movers and leaders share MoverRow, and each row's callback captures its own ticker.
            items(d.movers) { m -> MoverRow(m, onPick = { onPick(m.ticker) }) }
            item { Spacer(Modifier.height(16.dp)) }
        }
        if (d.leaders.isNotEmpty()) {
            item { SectionHeader("💪", "当日强势", "${d.leaders.size} 只") }
            items(d.leaders) { g -> MoverRow(g, onPick = { onPick(g.ticker) }) }
            item {
                Text(
                    "数据时间 ${d.asOf ?: "-"}",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                )
            }
        }
    }
}

/** Compact section header used across leads sections. */
@Composable
internal fun SectionHeader(icon: String, title: String, subtitle: String) {
    // Bottom alignment lines up the differently sized icon, title and count on a common bottom
    // edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        Text(icon, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.width(8.dp))
        Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.width(8.dp))
        Text(
            subtitle,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.outline,
        )
    }
}

@Composable
internal fun AnomalyStrip(items: List<LeadAnomaly>, onPick: (String) -> Unit) {
    // This plain scrolling Row composes all shown chips at once rather than lazily.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The strip shows at most 40 chips while the section header still counts the full list,
        // e.g. 55 anomalies show "55 条" above 40 chips.
        items.take(40).forEach { a ->
            AnomalyChip(a, onClick = { onPick(a.ticker) })
        }
    }
}

@Composable
private fun AnomalyChip(a: LeadAnomaly, onClick: () -> Unit) {
    // The background and text colours are picked by type code, and codes outside the table get the
    // grey fallback pair.
    val (bg, fg) = anomalyColors(a.typeCode)
    Surface(
        shape = RoundedCornerShape(10.dp),
        color = bg,
        modifier = Modifier.clickable(onClick = onClick),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    a.typeLabel,
                    style = MaterialTheme.typography.labelSmall,
                    color = fg,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.width(6.dp))
                // take(5) keeps the first five characters, e.g. "09:31:27" becomes "09:31";
                // shorter strings pass unchanged.
                Text(
                    a.timeHms.take(5),  // "HH:MM"
                    style = MaterialTheme.typography.labelSmall,
                    color = fg.copy(alpha = 0.7f),
                    fontFamily = FontFamily.Monospace,
                    fontSize = 10.sp,
                )
            }
            Spacer(Modifier.height(2.dp))
            Text(
                shortenCompanyName(a.name),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
            )
            Text(
                a.ticker,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.outline,
                fontFamily = FontFamily.Monospace,
                fontSize = 10.sp,
            )
        }
    }
}

@Composable
internal fun MoverRow(m: LeadMover, onPick: () -> Unit) {
    // Zero counts as a rise, so a change of 0.0 gets the red colour and the "+" sign below.
    val pctColor = if (m.changePct >= 0) Color(0xFFDC2626) else Color(0xFF16A34A)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onPick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weights of 1.4 and 1.0 split the width left after the spacer and badge, about 58% for
        // the name and 42% for the price.
        Column(modifier = Modifier.weight(1.4f)) {
            Text(
                shortenCompanyName(m.name),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
            Text(
                m.ticker,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.outline,
                fontFamily = FontFamily.Monospace,
            )
        }
        Column(
            modifier = Modifier.weight(1.0f),
            horizontalAlignment = Alignment.End,
        ) {
            Text(
                fmtPrice(m.price),
                style = MaterialTheme.typography.bodyMedium,
                fontFamily = FontFamily.Monospace,
                fontWeight = FontWeight.Medium,
            )
            Text(
                "成交 ${fmtAmount(m.amountYuan)}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.outline,
                fontFamily = FontFamily.Monospace,
                fontSize = 10.sp,
            )
        }
        Spacer(Modifier.width(12.dp))
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = pctColor.copy(alpha = 0.12f),
        ) {
            // Only non-negative values get an explicit sign because format already writes the
            // minus, e.g. 3.456 gives "+3.46%" and -1.2 gives "-1.20%".
            Text(
                "${if (m.changePct >= 0) "+" else ""}${"%.2f".format(m.changePct)}%",
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = pctColor,
                fontFamily = FontFamily.Monospace,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * This hint is shown only while neither a response nor an error is present.
 */
@Composable
private fun LoadingHint() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("拉取线索中…", color = MaterialTheme.colorScheme.outline)
    }
}

/**
 * This hint is used both for a load error with no data and for a response whose movers and
 * anomalies are empty.
 */
@Composable
private fun EmptyHint(msg: String) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("⚪", style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(8.dp))
            Text(msg, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

// ============ helpers ============

private fun anomalyColors(typeCode: String): Pair<Color, Color> = when (typeCode) {
    "4", "32" -> Color(0xFFFFEDD5) to Color(0xFFC2410C)   // orange
    "8", "16" -> Color(0xFFDCFCE7) to Color(0xFF166534)   // green
    "64", "8202", "8204" -> Color(0xFFFEF3C7) to Color(0xFFB45309) // amber
    "8201", "8203" -> Color(0xFFFEE2E2) to Color(0xFFB91C1C) // red
    else -> Color(0xFFE5E7EB) to Color(0xFF374151)
}

/**
 * The result has two decimals for any value, e.g. 1234.5 gives "1234.50" and 9.8 gives "9.80".
 */
private fun fmtPrice(v: Double): String =
    if (v >= 1000.0) "%.2f".format(v) else "%.2f".format(v)

/**
 * The unit is chosen by absolute value so negative amounts scale the same way as positive ones.
 */
private fun fmtAmount(v: Double): String {
    val abs = kotlin.math.abs(v)
    return when {
        // For example, 2.5e8 gives "2.50 亿", 36,000 gives "4 万" after rounding 3.6, and 9,999
        // stays "9999".
        abs >= 1e8 -> "%.2f 亿".format(v / 1e8)
        abs >= 1e4 -> "%.0f 万".format(v / 1e4)
        else -> "%.0f".format(v)
    }
}
