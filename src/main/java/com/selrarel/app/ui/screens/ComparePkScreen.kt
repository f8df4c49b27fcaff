/*
 * Builds a screen that compares two to five stocks side by side. The user collects tickers as
 * removable chips. The start button fetches one comparison for the whole list through ApiClient,
 * and the table below renders it. The table has a header row of stocks, an AI arbitration card
 * that streams Markdown over SseClient, and then each section's label and its metric rows, with
 * winners in green and losers in red. All state lives in the screen's remembered values and
 * reaches the private composables as parameters and callbacks. Those composables keep only their
 * own scroll positions.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.CompareColumn
import com.selrarel.app.data.model.CompareResponse
import com.selrarel.app.data.model.CompareRow
import com.selrarel.app.data.sse.SseClient
import com.selrarel.app.ui.components.ErrorBlock
import com.selrarel.app.ui.components.SkeletonList
import com.selrarel.app.ui.components.StreamingMarkdown
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.error.friendlyError
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** 2-5 支股票横向 PK 对比（N 列）。initial 为逗号分隔的初始 ticker。 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ComparePkScreen(
    navController: NavController,
    initial: String = "",
) {
    // Every coroutine here, the PK fetch and the arbitration stream, runs in this scope. Both are
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // A snapshot list, so adding or removing a chip recomposes the chips and the button states.
    // Both add paths, the initial split and the + button, skip duplicates and stop at five
    // entries.
    val tickers = remember { mutableStateListOf<String>() }
    var input by remember { mutableStateOf("") }
    // Holds the last successful response. Editing chips does not touch it. A failed fetch leaves
    // it in place, but the branch order below shows the error instead.
    var data by remember { mutableStateOf<CompareResponse?>(null) }
    var loading by remember { mutableStateOf(false) }
    // Set by the under-two check or by a failed fetch. It is cleared only when a fetch actually
    // starts.
    var error by remember { mutableStateOf<String?>(null) }

    var arbiterText by remember { mutableStateOf("") }
    var arbiterRunning by remember { mutableStateOf(false) }
    var arbiterError by remember { mutableStateOf<String?>(null) }
    // Kept so that a new PK can cancel a running stream. It is never reset to null, but
    // cancelAndJoin on a finished job returns at once.
    var arbiterJob by remember { mutableStateOf<Job?>(null) }

    // Keyed on Unit, so the initial list is applied once. Example: " 600519, 00700,,600519" splits
    // and trims to 600519, 00700, "" and 600519. The empty entry is filtered out and the repeat is
    // skipped, leaving two chips. Entries past the fifth are dropped.
    LaunchedEffect(Unit) {
        if (initial.isNotBlank()) {
            initial.split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { t ->
                if (t !in tickers && tickers.size < 5) tickers.add(t)
            }
        }
    }

    // A local function that reads and writes the screen's state directly. The arbitration card's
    // button calls it through onRunArbiter.
    fun runArbiter() {
        // The verdict is for the stocks of the table shown, not for chips changed since the PK.
        val shown = data?.columns.orEmpty().map { it.ticker }
        // With no response, or with fewer than two columns, it returns without touching the card's
        // text, error or running flag.
        if (shown.size < 2) return
        // Clearing the text before the launch drops the card into its "scoring" placeholder until
        // the first chunk arrives. Setting running here disables the card button in the same
        // frame.
        arbiterText = ""; arbiterError = null; arbiterRunning = true
        // The previous job is not cancelled here. The card's button is disabled while
        // arbiterRunning is true, so the card cannot start a second stream while one is running.
        arbiterJob = scope.launch {
            try {
                // The table's tickers are sent unencoded, comma-joined. `.catch` handles errors
                // raised by the stream itself, and the outer try handles anything thrown while
                // collecting. Either way the message lands in arbiterError, and `finally` always
                // clears arbiterRunning so the button re-enables.
                SseClient.streamRawText("api/compare/arbitrate/stream?tickers=${shown.joinToString(",")}")
                    .catch { e -> arbiterError = e.friendlyError() }
                    .collect { arbiterText += it }
            } catch (e: Throwable) { arbiterError = e.friendlyError() }
            finally { arbiterRunning = false }
        }
    }

    Scaffold(topBar = {
        SelrarelTopBar(
            title = "🥊 AI 选股 PK",
            onBack = { navController.popBackStack() },
            subtitle = "2-5 支同台 · 估值/盈利/增长/质量逐项对比",
        )
    }) { pad ->
        Column(modifier = Modifier.fillMaxSize().padding(pad)) {
            // 输入区
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // No keyboard action is attached to Done, so a ticker is added only through
                    // the + button or the initial list.
                    OutlinedTextField(
                        value = input, onValueChange = { input = it },
                        label = { Text("输入股票代码") },
                        modifier = Modifier.weight(1f),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Done),
                        singleLine = true,
                    )
                    Spacer(Modifier.width(8.dp))
                    // The ticker is added trimmed and with its case as typed, so "aapl" and "AAPL"
                    // count as different tickers. A duplicate or a sixth entry is dropped
                    // silently, but the field is still cleared. The button is disabled once five
                    // chips exist.
                    IconButton(
                        onClick = {
                            if (input.isNotBlank() && input.trim() !in tickers && tickers.size < 5) {
                                tickers.add(input.trim())
                            }
                            input = ""
                        },
                        enabled = input.isNotBlank() && tickers.size < 5,
                    ) { Text("+") }
                }
                // chips
                if (tickers.isNotEmpty()) {
                    // FlowRow wraps the chips onto new lines instead of scrolling, so all tickers
                    // stay visible.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Tapping a chip removes that ticker from the list only. A table already
                        // shown keeps its columns until the next PK.
                        tickers.forEach { t ->
                            InputChip(
                                selected = true,
                                onClick = { tickers.remove(t) },
                                label = { Text(t, fontFamily = FontFamily.Monospace) },
                                trailingIcon = { Icon(Icons.Default.Close, null, Modifier.size(18.dp)) },
                            )
                        }
                    }
                }
                // The button is disabled below two tickers and while loading. That blocks
                // overlapping fetches from this button.
                Button(
                    onClick = {
                        scope.launch {
                            // This check reads the list when the coroutine runs and reports the
                            // rule through the error branch.
                            if (tickers.size < 2) {
                                error = "至少 2 支才能 PK"
                                return@launch
                            }
                            loading = true; error = null
                            // cancelAndJoin suspends until the stream coroutine has finished,
                            // including its finally block. So arbiterRunning is already false, and
                            // no chunk from the old stream can land after the text is cleared.
                            arbiterJob?.cancelAndJoin()
                            arbiterText = ""; arbiterError = null
                            // The chip list is sent comma-joined, e.g. [600519, 00700] becomes
                            // "600519,00700". On failure, data keeps the previous response and
                            // error hides it.
                            try { data = ApiClient.api.compare(tickers.joinToString(",")) }
                            catch (e: Exception) { error = e.friendlyError() }
                            finally { loading = false }
                        }
                    },
                    enabled = tickers.size >= 2 && !loading,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("开始 PK") }
            }
            // weight(1f) gives the result area all the height left under the input column, so the
            // LazyColumn inside can scroll.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // Branch order matters. Loading beats error, which beats data. A stale table
                // therefore never shows during a fetch or after a failed one.
                when {
                    // Six skeleton placeholders stand in for the table while the request is in
                    // flight.
                    loading -> Column(modifier = Modifier.padding(16.dp)) { SkeletonList(6) }
                    error != null -> ErrorBlock(error!!, null)
                    data != null -> CompareTable(
                        response = data!!,
                        controller = navController,
                        arbiterText = arbiterText,
                        arbiterRunning = arbiterRunning,
                        arbiterError = arbiterError,
                        onRunArbiter = { runArbiter() },
                    )
                    else -> EmptyComparePrompt()
                }
            }
        }
    }
}

/**
 * Shown only before any successful response, when nothing is loading and there is no error. It is
 * static.
 */
@Composable
private fun EmptyComparePrompt() {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text("🥊", style = MaterialTheme.typography.displayLarge)
        Spacer(Modifier.height(8.dp))
        Text("加 2-5 支股票开 PK", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(4.dp))
        Text("估值/盈利/增长/质量等指标逐项对比,自动着色最优 vs 最差",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center)
    }
}

/**
 * The list is built in a fixed order: the stock header, the arbitration card, then for each
 * section a label item followed by one item per row. Example: sections with 3 and 4 rows give 2 +
 * (1 + 3) + (1 + 4) = 11 items.
 */
@Composable
private fun CompareTable(
    response: CompareResponse, controller: NavController,
    arbiterText: String, arbiterRunning: Boolean, arbiterError: String?,
    onRunArbiter: () -> Unit,
) {
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { StocksHeader(response.columns, response.markets, controller) }

        // AI 仲裁卡 (Hero card)
        item {
            ArbiterCard(arbiterText, arbiterRunning, arbiterError, onRunArbiter)
        }

        // Sections + rows
        for (section in response.sections) {
            item { SectionHeader(section.label) }
            // Rows are emitted by index without keys, so an item's identity is its position in the
            // list.
            items(section.rows.size) { i ->
                MetricRow(section.rows[i], response.columns.size)
            }
        }
    }
}

/**
 * Stateless. What it shows depends only on the four parameters passed down from the screen, and
 * the button calls back into runArbiter.
 */
@Composable
private fun ArbiterCard(text: String, running: Boolean, error: String?, onRun: () -> Unit) {
    val bgColor = Color(0xFFF6F4FF)
    val borderColor = Color(0xFF722ED1)
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = bgColor,
        border = BorderStroke(1.dp, borderColor),
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("🤖 AI 仲裁", color = Color(0xFF531DAB),
                    style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.weight(1f))
                // Disabled while a stream runs. This is the only guard against starting a second
                // arbitration from the card.
                Button(onClick = onRun, enabled = !running) { Text("让 AI 仲裁") }
            }
            when {
                // Error is checked first, so once a stream fails, any text already streamed is
                // replaced by the message.
                error != null -> Text(error,
                    color = Color(0xFFFF4D4F),
                    style = MaterialTheme.typography.bodySmall)
                // The running flag is passed through, so the Markdown view knows the text may
                // still grow.
                text.isNotBlank() -> StreamingMarkdown(text, running,
                    MaterialTheme.typography.bodyMedium)
                // Reached only between the start of a run and its first non-blank chunk.
                running -> Text("AI 综合估值/盈利/增长/质量多维评分中…",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall)
                else -> Text("点击「让 AI 仲裁」生成多维综合评分与排序建议",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Draws one 140dp column per stock after a 110dp spacer, the same widths MetricRow uses. The
 * header and each metric row have their own scroll state, so they scroll horizontally
 * independently of each other.
 */
@Composable
private fun StocksHeader(
    columns: List<CompareColumn>,
    markets: Map<String, String>,
    controller: NavController,
) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Stands where the metric rows' 110dp label sits, so each stock heads its own values.
            Spacer(Modifier.width(110.dp))
            columns.forEach { col ->
                Column(
                    modifier = Modifier
                        .width(140.dp)
                        .clickable(enabled = col.found) { controller.navigate("stock/${col.ticker}") },
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Only the exact value "HK" selects the Hong Kong flag. Any other value,
                        // or a ticker missing from the map, shows the mainland flag.
                        Text(
                            text = if (markets[col.ticker] == "HK") "🇭🇰" else "🇨🇳",
                            style = MaterialTheme.typography.labelSmall,
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(col.ticker,
                            color = MaterialTheme.colorScheme.primary,
                            fontFamily = FontFamily.Monospace,
                            fontWeight = FontWeight.Bold)
                    }
                    // A blank company name is replaced by a placeholder, and long names are cut to
                    // one line with an ellipsis.
                    Text(col.companyName.ifBlank { "(未归档)" },
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // Sector and stance are optional. A blank value omits its line, so column
                    // heights can differ.
                    if (col.sector.isNotBlank()) {
                        Text(col.sector,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.outline,
                            maxLines = 1)
                    }
                    if (col.stance.isNotBlank()) {
                        Spacer(Modifier.height(2.dp))
                        Text(
                            text = col.stance,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Each cell is drawn at 140dp after a 110dp label, matching the header. Cell i therefore sits
 * under column i when the cells come in column order.
 */
@Composable
private fun MetricRow(row: CompareRow, colsCount: Int) {
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        // Each row gets its own scroll state, so scrolling one row does not move the header or the
        // other rows.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(row.label,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.width(110.dp))
            row.cells.forEach { cell ->
                val txtColor = when {
                    cell.winner -> Color(0xFF52C41A)
                    cell.loser -> Color(0xFFFF4D4F)
                    else -> MaterialTheme.colorScheme.onSurface
                }
                Text(cell.display,
                    color = txtColor,
                    fontFamily = FontFamily.Monospace,
                    fontWeight = if (cell.winner || cell.loser) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.width(140.dp),
                    style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
