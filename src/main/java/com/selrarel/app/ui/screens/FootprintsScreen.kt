/*
 * Shows the user's report history as a searchable timeline, bucketed by date, with KPI cards, a
 * most-revisited row and stance filter chips. FootprintsScreen loads the full history once, then
 * refetches through a debounced search and a retry path, and keeps the latest response in
 * composition state. It passes that response to FootprintsLazyListContent together with the date
 * buckets from groupByBucket, the query state and the filter state. The other composables draw the
 * parts of that list: KPI cards, top-viewed pills, stance chips, history cards and an empty
 * placeholder.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.HistoryItem
import com.selrarel.app.data.model.HistoryResponse
import com.selrarel.app.data.model.HistoryTopViewed
import com.selrarel.app.nav.Screen
import com.selrarel.app.ui.components.ErrorBlock
import com.selrarel.app.ui.components.SkeletonList
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.error.friendlyError
import java.time.LocalDate
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun FootprintsScreen(navController: NavController) {
    // Holds the last response that loaded successfully and stays null until the first one lands; a
    // failed request leaves the previous value in place.
    val data = remember { mutableStateOf<HistoryResponse?>(null) }
    // Only the first load drives this flag, so a later search or retry keeps the current list on
    // screen while its request runs.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Takes the keys "all", "pos", "neu" and "cau", the same values StanceChips offers and
    // groupByBucket compares against consensusLabel.
    val stanceFilter = remember { mutableStateOf("all") }
    val query = remember { mutableStateOf("") }

    // Scope tied to this composition, so a retry started here is cancelled when the screen leaves
    // composition.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once per entry to the screen; the finally block clears the
    // skeleton whether the load succeeds or throws.
    LaunchedEffect(Unit) {
        try {
            data.value = ApiClient.api.history()
        } catch (e: Exception) {
            error.value = friendlyError(e)
        } finally {
            loading.value = false
        }
    }

    // 搜索防抖 350ms
    LaunchedEffect(query.value) {
        // A blank query sends no request before the first load has landed (the effect above loads
        // the full list); a query cleared later reloads the full list.
        if (query.value.isBlank() && data.value == null) return@LaunchedEffect
        // Each keystroke changes the key, which cancels the running effect while it is still
        // suspended here, so only a query left unchanged for 350 ms reaches the network.
        delay(350)
        try {
            // A blank query is passed as null rather than as an empty or whitespace search term.
            data.value = ApiClient.api.history(query.value.takeIf { it.isNotBlank() })
            // Clearing the error on success is what lets the when below fall through from the
            // error block back to the list.
            error.value = null
        } catch (e: Exception) {
            error.value = friendlyError(e)
        }
    }

    Scaffold(
        topBar = { SelrarelTopBar(title = "👣 我的足迹", onBack = NavigateUpAction(navController), subtitle = "研究归档 · 时间线") },
    ) { pad ->
        Box(modifier = Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.TopStart) {
            // Branch order matters: because error is tested before data, a failed search replaces
            // an already loaded list with the error block until a later request succeeds.
            when {
                loading.value -> Column(modifier = Modifier.padding(16.dp)) { SkeletonList(count = 6) }
                // Retry repeats the request for the current query; its success brings the list back.
                error.value != null -> ErrorBlock(error.value!!) {
                    // Unlike the search effect, the retry has no delay and does not set the
                    // loading flag.
                    scope.launch {
                        try {
                            data.value = ApiClient.api.history(query.value.takeIf { it.isNotBlank() })
                            error.value = null
                        } catch (e: Exception) {
                            error.value = friendlyError(e)
                        }
                    }
                }
                data.value != null -> {
                    val res = data.value!!
                    // An empty history shows EmptyHistory in place of the whole list; a search with
                    // no hits keeps the list, with its search field and the hit count.
                    if (res.items.isEmpty() && query.value.isBlank()) {
                        EmptyHistory(navController)
                    } else {
                        val items = res.items
                        // Grouping is recomputed only when the items or the filter change.
                        // groupByBucket reads the current date, so buckets stay as computed across
                        // midnight until one of those keys changes.
                        // While searching the chips are hidden and every hit is shown.
                        val stance = if (query.value.isNotBlank()) "all" else stanceFilter.value
                        // The keys are compared by equality, so a new response list or a chip
                        // change regroups the items. Typing alone also regroups whenever it
                        // switches stance between the chip value and "all".
                        val filtered = remember(items, stance) {
                            groupByBucket(items, stance)
                        }

                        // The query and filter are passed as state holders, not values, so the
                        // list content reads and writes the same state this screen keys its
                        // effects on.
                        LazyColumn(
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            content = FootprintsLazyListContent(res, filtered, query, navController, stanceFilter),
                        )
                    }
                }
                else -> EmptyHistory(navController)
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FootprintsKpis(res: HistoryResponse) {
    val kpi = res.kpi
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each card takes weight 1, so the cards that share one FlowRow line split its width
        // equally.
        KpiCard("📚 总份数", "${kpi.total}", "覆盖 ${kpi.tickers} 支个股", Modifier.weight(1f))
        KpiCard("👁 总访问", "${kpi.access}", "报告被打开次数", Modifier.weight(1f))
        KpiCard("📅 本周", "${kpi.thisWeek}", "今日 ${kpi.today} 份", Modifier.weight(1f))
        // The stance card uses the slot overload so that the three counts can sit in one row.
        KpiCard("⚖ 立场分布", valueRow = {
            FootprintsKpisRowContent(kpi)()
        }, "看好 / 中性 / 谨慎", Modifier.weight(1f))
    }
}

@Composable
private fun KpiCard(label: String, value: String, sub: String, modifier: Modifier = Modifier) {
    // The plain-value overload renders its string as bold monospace title text and delegates, so
    // both kinds of card share one framed layout.
    KpiCard(
        label,
        valueRow = {
            Text(
                value,
                style = MaterialTheme.typography.titleLarge,
                fontFamily = FontFamily.Monospace,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
            )
        },
        sub,
        modifier,
    )
}

@Composable
private fun KpiCard(label: String, valueRow: @Composable () -> Unit, sub: String, modifier: Modifier = Modifier) {
    // Stacks the label, the caller's value slot and a muted sub line inside a rounded, outlined
    // surface.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(modifier = Modifier.height(4.dp))
            valueRow()
            Spacer(modifier = Modifier.height(2.dp))
            Text(sub, style = MaterialTheme.typography.labelSmall, fontSize = TextUnit.Unspecified, color = MaterialTheme.colorScheme.outline)
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TopViewedRow(list: List<HistoryTopViewed>, navController: NavController) {
    Column {
        Text("⭐ 最常回访", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.height(6.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Adds one rounded pill per entry, in list order; an empty list still shows the
            // heading with no pills under it.
            for (tv in list) {
                Surface(
                    modifier = Modifier
                        .then(androidx.compose.ui.Modifier.clickable(onClick = TopViewedNavigateAction(navController, tv))),
                    shape = RoundedCornerShape(999.dp),
                    color = MaterialTheme.colorScheme.surface,
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                ) {
                    TopViewedRowContent(tv)()
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun StanceChips(current: String, onSelect: (String) -> Unit, counts: Map<String, Int>) {
    // Each entry pairs a filter key with its label and accent color; the keys must match the
    // values compared against consensusLabel in groupByBucket.
    val options = listOf(
        Triple("all", "全部", MaterialTheme.colorScheme.onSurface),
        Triple("pos", "看好", Color(0xFF52C41A)),
        Triple("neu", "中性", MaterialTheme.colorScheme.outline),
        Triple("cau", "谨慎", Color(0xFFFAAD14)),
    )
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for ((key, label, color) in options) {
            // The chip whose key equals the current filter is filled and bordered with the primary
            // color, and all others use the plain surface.
            val active = current == key
            Surface(
                modifier = Modifier.then(
                    androidx.compose.ui.Modifier.clickable(onClick = StanceChipSelectAction(onSelect, key)),
                ),
                shape = RoundedCornerShape(999.dp),
                color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                border = BorderStroke(1.dp, if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant),
            ) {
                StanceChipContent(active, color, label, counts, key)()
            }
        }
    }
}

@Composable
internal fun HistoryCard(item: HistoryItem, navController: NavController) {
    // Only "pos" and "cau" get their own color; "neu", a blank label and any other value all share
    // outlineVariant.
    val stanceColor = when (item.consensusLabel) {
        "pos" -> Color(0xFF52C41A)
        "cau" -> Color(0xFFFAAD14)
        else -> MaterialTheme.colorScheme.outlineVariant
    }
    // Takes characters 5 to 15 of an ISO-style timestamp. For example, "yyyy-MM-ddTHH:mm:ss"
    // becomes "MM-dd HH:mm" once T is replaced by a space, while any value shorter than 16
    // characters is shown as is.
    val timeStr = if (item.generatedAt.length >= 16) item.generatedAt.substring(5, 16).replace("T", " ") else item.generatedAt

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { navController.navigate(Screen.StockDetail(item.ticker).route) },
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // 左侧色条
            Box(modifier = Modifier
                .width(3.dp)
                .height(60.dp)
                .background(stanceColor))
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
            ) {
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(item.ticker, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace, color = MaterialTheme.colorScheme.primary)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(item.companyName, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                    // Five-character tickers get an extra flag label after the company name.
                    if (item.ticker.length == 5) {
                        Text(" 🇭🇰", style = MaterialTheme.typography.labelSmall)
                    }
                }
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    "${item.windowLabel} · $timeStr · 访问 ${item.accessCount}",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                )
            }
            Surface(
                modifier = Modifier.padding(end = 12.dp),
                shape = RoundedCornerShape(999.dp),
                color = stanceColor.copy(alpha = 0.12f),
            ) {
                HistoryCardStanceLabel(item, stanceColor)()
            }
        }
    }
}

@Composable
private fun EmptyHistory(navController: NavController) {
    // Centered placeholder, reached both for an empty unfiltered history and when no data, error
    // or loading state applies.
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("👣", style = MaterialTheme.typography.displayLarge)
        Spacer(modifier = Modifier.height(8.dp))
        Text("足迹还是空白", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(4.dp))
        Text("分析第一只股票,它会自动出现在这里", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

// ── 辅助函数 ───────────────────────────────────────────

internal fun stanceLabelOf(s: String): String = when (s) {
    "pos" -> "看好"; "neu" -> "中性"; "cau" -> "谨慎"; else -> s.ifBlank { "—" }
}

/**
 * A null id yields an empty string; any other id uses its toString form.
 */
internal fun idAsString(item: HistoryItem): String = item.id?.toString() ?: ""

/**
 * Returns (title, items) pairs in a fixed order of today, yesterday, this week, this month and
 * earlier. It applies the stance filter first and leaves out every bucket that ends up empty.
 */
internal fun groupByBucket(items: List<HistoryItem>, stanceFilter: String): List<Pair<String, List<HistoryItem>>> {
    val today = LocalDate.now()
    // ISO day numbers run from 1 for Monday to 7 for Sunday, so on a Thursday (4) this subtracts 3
    // days and gives that week's Monday.
    val weekStart = today.minusDays((today.dayOfWeek.value - 1).toLong())
    val monthStart = today.withDayOfMonth(1)
    // The filter "all" keeps every item; any other key keeps only the items whose consensusLabel
    // equals it exactly.
    val filtered = items.filter { stanceFilter == "all" || it.consensusLabel == stanceFilter }

    // The checks run from narrowest to widest. On a Monday, yesterday falls before weekStart but
    // still matches "昨天", and early in a month a day from the previous month inside the current
    // week is still "本周".
    fun bucketOf(s: String): String {
        return try {
            // The first ten characters must parse as yyyy-MM-dd; a shorter or malformed string
            // throws and falls into "更早" instead of failing the whole grouping.
            val d = LocalDate.parse(s.substring(0, 10))
            when {
                d == today -> "今天"
                d == today.minusDays(1) -> "昨天"
                !d.isBefore(weekStart) -> "本周"
                !d.isBefore(monthStart) -> "本月"
                else -> "更早"
            }
        } catch (_: Exception) { "更早" }
    }

    // Each title runs its own filter pass, so an item may be parsed up to five times. Items inside
    // a bucket keep their input order.
    val order = listOf("今天", "昨天", "本周", "本月", "更早")
    return order.mapNotNull { title ->
        val list = filtered.filter { bucketOf(it.generatedAt) == title }
        if (list.isNotEmpty()) title to list else null
    }
}
