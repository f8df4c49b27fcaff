/*
 * Builds the settings screen: a static preferences note, live counts of stored data, three
 * destructive clear actions and an about card. The watchlist, recent-query and resolution lists
 * are collected from preference flows. The Room chat DAO is used only for clearing. Each clear
 * action sets a flag that opens its own confirm dialog. Confirming launches a coroutine that
 * clears the data, then sets `toast`, which opens a result dialog until it is dismissed. All
 * dialogs share the composable's remembered state, so they open and close through recomposition,
 * not through navigation.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.room.ChatDb
import com.selrarel.app.ui.components.SelrarelTopBar
import kotlinx.coroutines.launch

/**
 * Back in the top bar pops the back stack. All dialogs are drawn inside the Scaffold content,
 * after the list, so they overlay it.
 */
@Composable
fun SettingsScreen(navController: NavController) {
    val context = LocalContext.current
    // Keyed on `context`, so the prefs handle and the DAO are fetched again only when the context
    // instance changes, not on every recomposition.
    val prefs = remember(context) { SelrarelPrefs.get(context) }
    val chatDao = remember(context) { ChatDb.get(context).chat() }
    // Tied to this composition, so a clear that is still running is cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()

    // Each list starts empty until its flow emits. The counts below can briefly read 0 on first
    // frame, and a clear tapped before the first emission would iterate an empty watchlist.
    val watchlist by prefs.watchlistFlow().collectAsState(initial = emptyList())
    val recentQueries by prefs.recentFlow().collectAsState(initial = emptyList())
    val resolutions by prefs.resolutionsFlow().collectAsState(initial = emptyList())

    // At most one of these flags is set by a single row tap. Each one drives its own AlertDialog
    // further down.
    var confirmClearChat by remember { mutableStateOf(false) }
    var confirmClearWatchlist by remember { mutableStateOf(false) }
    var confirmClearEverything by remember { mutableStateOf(false) }
    // Non-null means the result dialog is shown with this message. Setting it back to null hides
    // it.
    var toast by remember { mutableStateOf<String?>(null) }

    Scaffold(
        topBar = { SelrarelTopBar("设置", onBack = { navController.popBackStack() }) },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item { SectionTitle("偏好") }

            // Informational only: the window length is not stored or changed here. The text says
            // it is switched on the case page.
            item {
                Card(colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                )) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Text("研报默认窗口天数", color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium)
                        Text("30 / 90 / 180 / 365 天 — 在案情页面进行动态切换",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }

            item { SectionTitle("数据") }
            item {
                Card(colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                )) {
                    Column(Modifier.padding(14.dp)) {
                        // Counts update on every emission of the three flows. For example, 3
                        // watched stocks, 5 queries and 2 resolutions render as 3 / 5 / 2 in this
                        // line.
                        Text(
                            "自选股 ${watchlist.size} 只 · 最近搜索 ${recentQueries.size} 项 · 走势推断 ${resolutions.size} 条",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            // Not marked `danger`, so it uses default card colours, unlike the two rows below.
            item {
                SettingsRow(
                    title = "清空自选股",
                    subtitle = "${watchlist.size} 只",
                    onClick = { confirmClearWatchlist = true },
                )
            }
            item {
                SettingsRow(
                    title = "清空会话",
                    subtitle = "删除本地保存的全部聊天会话",
                    onClick = { confirmClearChat = true },
                    danger = true,
                )
            }
            // The subtitle lists the four stores that the matching dialog's coroutine clears.
            item {
                SettingsRow(
                    title = "清空所有数据",
                    subtitle = "自选股 · 会话 · 最近搜索 · 走势推断",
                    onClick = { confirmClearEverything = true },
                    danger = true,
                )
            }

            item { SectionTitle("关于") }
            item {
                Card(colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                )) {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Text("智研 Selrarel", fontWeight = FontWeight.SemiBold)
                        Text(
                            "AI 投研副手 · 跨平台",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        Text(
                            "本地暂存 + 一键导出，无云端归档 — sample-author/selrarel",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }

        // The flag is reset inside the coroutine after `clearAll` returns. The dialog therefore
        // stays up until the delete finishes, and the result dialog then replaces it in the same
        // recomposition.
        if (confirmClearChat) {
            AlertDialog(
                onDismissRequest = { confirmClearChat = false },
                confirmButton = {
                    Text("确定", modifier = Modifier.clickable {
                        scope.launch {
                            chatDao.clearAll()
                            toast = "已清空会话"
                            confirmClearChat = false
                        }
                    })
                },
                dismissButton = {
                    Text("取消", modifier = Modifier.clickable { confirmClearChat = false })
                },
                title = { Text("清空会话？") },
                text = { Text("所有本地保存的会话将被删除。") },
            )
        }
        // Here the flag is reset right after launching, outside the coroutine. The dialog closes
        // at once, and the result dialog appears later, when removal ends.
        if (confirmClearWatchlist) {
            AlertDialog(
                onDismissRequest = { confirmClearWatchlist = false },
                confirmButton = {
                    Text("确定", modifier = Modifier.clickable {
                        scope.launch {
                            // Removes entries one at a time from the `watchlist` value read at
                            // this recomposition. Stocks added by another flow emission after that
                            // are not removed. The dialog text states that recent queries are left
                            // alone.
                            watchlist.forEach { prefs.removeWatch(it) }
                            toast = "已清空自选股"
                        }
                        confirmClearWatchlist = false
                    })
                },
                dismissButton = {
                    Text("取消", modifier = Modifier.clickable { confirmClearWatchlist = false })
                },
                title = { Text("清空自选股？") },
                text = { Text("将移除 ${watchlist.size} 只自选股，最近搜索 ${recentQueries.size} 项不受影响。") },
            )
        }
        // Clears in a fixed order: chats, watchlist, recent queries, resolutions. If an earlier
        // step throws, the later ones and the toast are skipped, and the dialog stays open.
        if (confirmClearEverything) {
            AlertDialog(
                onDismissRequest = { confirmClearEverything = false },
                confirmButton = {
                    Text("确定", modifier = Modifier.clickable {
                        scope.launch {
                            chatDao.clearAll()
                            watchlist.forEach { prefs.removeWatch(it) }
                            // Recent queries and resolutions are reset by replacing each list with
                            // an empty one, unlike the per-item removal used for the watchlist.
                            prefs.replaceRecent(emptyList())
                            prefs.replaceResolutions(emptyList())
                            toast = "已清空所有本地数据"
                            confirmClearEverything = false
                        }
                    })
                },
                dismissButton = {
                    Text("取消", modifier = Modifier.clickable { confirmClearEverything = false })
                },
                title = { Text("清空所有数据？") },
                text = { Text("自选股、会话、最近搜索与走势记录都会被删除。") },
            )
        }

        // Shown whenever `toast` is non-null, whichever action set it. Both tapping "好" and
        // dismissing clear it.
        toast?.let { message ->
            AlertDialog(
                onDismissRequest = { toast = null },
                confirmButton = { Text("好", modifier = Modifier.clickable { toast = null }) },
                title = { Text("提示") },
                text = { Text(message) },
            )
        }
    }
}

/**
 * Draws a small dot followed by a semibold label. Every call on this screen omits `accent`, so the
 * dot uses the theme primary colour.
 */
@Composable
private fun SectionTitle(text: String, accent: Color? = null) {
    val gradientColor = accent ?: MaterialTheme.colorScheme.primary
    Row(
        modifier = Modifier.padding(start = 2.dp, top = 8.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 4dp circle filled with a single solid colour, clipped to `CircleShape` before the
        // background is painted so the fill is round.
        Box(
            modifier = Modifier
                .size(4.dp)
                .clip(CircleShape)
                .background(gradientColor),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * A full-width tappable card with a title, a subtitle and a trailing chevron. The whole card, not
 * only the chevron, invokes `onClick`.
 */
@Composable
fun SettingsRow(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    danger: Boolean = false,
) {
    // With `danger`, the container is the error container at 35% alpha. The title and chevron also
    // switch to the error colour.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = if (danger) CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.35f),
        ) else CardDefaults.cardColors(),
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f lets the text column take the remaining width, which pushes the chevron to
            // the far end of the row.
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = if (danger) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // In danger rows the chevron uses the error colour at 60% alpha, so it is dimmer than
            // the title.
            Text(
                "›",
                color = if (danger) MaterialTheme.colorScheme.error.copy(alpha = 0.6f)
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleLarge,
            )
        }
    }
}
