package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.navigation.NavController
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.CoroutineScope

class WatchItemContent(
    private val items: List<WatchlistItem>,
    private val snapshotMap: SnapshotStateMap<String, StockSnapshotResponse>,
    private val nav: NavController,
    private val coroutineScope: CoroutineScope,
    private val prefs: SelrarelPrefs,
    private val schoolState: State<String>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val it = items[i]
        WatchCardWithName(
            item = it,
            snapshot = snapshotMap[it.ticker],
            onClick = WatchDetailClick(nav, it),
            onTeamChat = if (it.archiveId > 0) NavigateToTeamChat(nav, it) else null,
            onRemove = RemoveWatchAction(coroutineScope, prefs, it),
            onAsk = OpenAssistantAction(it, nav, schoolState),
        )
    }
}
