/*
 * Draws the stock detail top-bar icons: a watchlist toggle, a link to the team chat, and a refresh
 * that starts an analysis. The watch flag and the analysis visibility arrive as plain values. The
 * analysis MutableStates are passed through untouched, so startAnalyze can update them and this
 * composable can read the running flag when it recomposes.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.School
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.nav.Screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 个股详情页 TopAppBar actions 按钮：自选 / 跳大殿 / 刷新。
 */
@Composable
internal fun StockDetailActions(
    isWatchlisted: Boolean,
    showAnalyzeFab: Boolean,
    archiveId: Int,
    scope: CoroutineScope,
    prefs: SelrarelPrefs,
    ticker: String,
    nav: NavController,
    analyzeRunning: MutableState<Boolean>,
    analyzeError: MutableState<String?>,
    analyzeStatus: MutableState<String>,
    analyzePct: MutableState<Int>,
    analyzeJobId: MutableState<String?>,
) {
    IconButton(onClick = {
        scope.launch {
            // The toggle uses isWatchlisted as captured at composition. The icon and its label
            // flip only after the caller recomposes this composable with the new value.
            if (isWatchlisted) prefs.removeWatch(ticker) else prefs.addWatch(ticker)
        }
    }) {
        Icon(
            imageVector = if (isWatchlisted) Icons.Outlined.Star else Icons.Outlined.StarBorder,
            contentDescription = if (isWatchlisted) "移出自选" else "加入自选",
            tint = if (isWatchlisted) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
        )
    }
    // The chat link needs both the analysis flag and an archiveId above zero. An id of 0 or below
    // hides only this button and leaves the refresh icon in place.
    if (showAnalyzeFab && archiveId > 0) {
        IconButton(onClick = {
            nav.navigate(Screen.TeamChat(archiveId, "schools").route)
        }) {
            Icon(
                Icons.Outlined.School,
                contentDescription = "去议事厅：三位流派复审",
            )
        }
    }
    if (showAnalyzeFab) {
        // Reading analyzeRunning.value for enabled greys this button out while an analysis runs,
        // so a second run cannot be started from here.
        IconButton(
            onClick = {
                startAnalyze(
                    scope = scope,
                    analyzeRunning = analyzeRunning,
                    analyzeError = analyzeError,
                    analyzeStatus = analyzeStatus,
                    analyzePct = analyzePct,
                    ticker = ticker,
                    analyzeJobId = analyzeJobId,
                )
            },
            enabled = !analyzeRunning.value,
        ) {
            Icon(
                Icons.Outlined.Refresh,
                contentDescription = "异步刷新日报",
            )
        }
    }
}
