package com.selrarel.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.UpcomingItem
import com.selrarel.app.data.model.UpcomingResponse
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.nav.Screen
import com.selrarel.app.ui.components.ErrorBlock
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.components.SkeletonList
import com.selrarel.app.ui.error.friendlyError

/** 压力雷达: 解禁 / 财报 / 问询 / 质押按压力排序, 命中自选的票排在前面并高亮。 */
@Composable
fun PressureRadarScreen(navController: NavController) {
    val ctx = LocalContext.current
    val prefs = remember(ctx) { SelrarelPrefs.get(ctx) }
    val data = remember { mutableStateOf<UpcomingResponse?>(null) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // "" 表示「全部」
    val typeFilterDelegate = remember { mutableStateOf("") }
    val watchlistDelegate = prefs.watchlistFlow().collectAsState(initial = emptyList())

    LaunchedEffect(Unit) {
        try {
            data.value = ApiClient.api.upcoming()
        } catch (e: Exception) {
            error.value = friendlyError(e)
        } finally {
            loading.value = false
        }
    }

    Scaffold(
        topBar = { SelrarelTopBar(title = "📡 压力雷达", onBack = { navController.popBackStack() }, subtitle = "解禁 / 财报 / 问询 / 质押") },
    ) { pad ->
        Box(modifier = Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.TopStart) {
            when {
                loading.value -> Column(modifier = Modifier.padding(16.dp)) { SkeletonList(count = 6) }
                error.value != null -> ErrorBlock(error.value!!, null)
                data.value != null -> {
                    val res = data.value!!
                    val watchlist = watchlistDelegate.value
                    val hits = res.items.filter { it.ticker in watchlist }
                    val filter = typeFilterDelegate.value
                    val visible = res.items
                        .filter { filter.isEmpty() || filter in it.dominantTypes }
                        .sortedWith(WatchlistSortComparator(watchlist.toSet()))
                    LazyColumn(
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        content = PressureRadarLazyColumnContent(hits, visible, res, typeFilterDelegate, navController, watchlistDelegate),
                    )
                }
            }
        }
    }
}

/** 压力分档的颜色: 高 ≥ 0.7, 中 ≥ 0.4, 其余为低。 */
private fun scoreColorOf(score: Double): Color = when {
    score >= 0.7 -> Color(0xFFFF4D4F)
    score >= 0.4 -> Color(0xFFFAAD14)
    else -> Color(0xFF52C41A)
}

@Composable
internal fun RadarKpis(data: UpcomingResponse) {
    val kpi = data.kpi
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for ((label, value, color) in listOf(
            Triple("📡 总数", kpi.total, MaterialTheme.colorScheme.onSurface),
            Triple("高压", kpi.hot, Color(0xFFFF4D4F)),
            Triple("中压", kpi.med, Color(0xFFFAAD14)),
            Triple("低压", kpi.low, Color(0xFF52C41A)),
        )) {
            Surface(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                color = MaterialTheme.colorScheme.surface,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            ) {
                Column(modifier = Modifier.padding(10.dp)) {
                    Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        "$value",
                        color = color,
                        fontFamily = FontFamily.Monospace,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                    )
                }
            }
        }
    }
}

@Composable
internal fun HitsBar(hits: List<UpcomingItem>) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.08f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
    ) {
        Text(
            "⭐ 命中自选 ${hits.size} 只: " + hits.joinToString(" · ", transform = HitsBarTicker),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

@Composable
internal fun RadarTabs(data: UpcomingResponse, current: String, onSelect: (String) -> Unit) {
    val kpi = data.kpi
    // null 键是「全部」, 写入筛选状态时记为 ""
    val tabs = listOf<Triple<String?, String, Int>>(
        Triple(null, "全部", kpi.total),
        Triple("unlock", "解禁", kpi.unlock30d),
        Triple("earn", "财报", kpi.earn7d),
        Triple("inquiry", "问询", kpi.inquiry),
        Triple("pledge", "质押", kpi.pledge),
    )
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        for ((k, label, cnt) in tabs) {
            val active = (k ?: "") == current
            Surface(
                onClick = RadarTabsSelectAction({ onSelect(it ?: "") }, k),
                shape = RoundedCornerShape(999.dp),
                color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                border = BorderStroke(1.dp, if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant),
            ) {
                RadarTabItemContent(active, label, cnt)()
            }
        }
    }
}

@Composable
internal fun RadarCard(item: UpcomingItem, watched: Boolean, nav: NavController) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { nav.navigate(Screen.StockDetail(item.ticker).route) },
        shape = RoundedCornerShape(10.dp),
        color = if (watched) MaterialTheme.colorScheme.primary.copy(alpha = 0.06f) else MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, if (watched) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant),
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(56.dp)) {
                RadarCardScoreContent(item, scoreColorOf(item.score))()
            }
            Spacer(modifier = Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(item.ticker, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace, color = MaterialTheme.colorScheme.primary)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(item.companyName, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                    if (watched) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("⭐ 自选", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                    }
                }
                if (item.sector.isNotBlank()) {
                    Text(item.sector, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                }
                Spacer(modifier = Modifier.height(6.dp))
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    RadarCardSignalsContent(item)(this)
                }
            }
        }
    }
}

@Composable
internal fun SignalPill(label: String, severity: String) {
    val color = when (severity) {
        "high" -> Color(0xFFFF4D4F)
        "med" -> Color(0xFFFAAD14)
        else -> MaterialTheme.colorScheme.outline
    }
    Surface(shape = RoundedCornerShape(999.dp), color = color.copy(alpha = 0.12f)) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = color,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
