/*
 * Renders the watchlist card at one lazy-list index. It looks up that ticker's snapshot in the
 * shared state map, which gives null when there is no entry. It wires the detail, team-chat,
 * remove and ask handlers from the same item, and builds them anew on every composition.
 */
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
        val item = items[i]
        WatchCardWithName(
            item = item,
            snapshot = snapshotMap[item.ticker],
            onClick = WatchDetailClick(nav, item),
            onTeamChat = if (item.archiveId > 0) NavigateToTeamChat(nav, item) else null,
            onRemove = RemoveWatchAction(coroutineScope, prefs, item),
            onAsk = OpenAssistantAction(item, nav, schoolState),
        )
    }
}
