/*
 * Lays out the research screen as a full-size, scrollable LazyColumn and passes every shared state
 * straight to ResearchLazyColumnContent, which decides the rows. The column only sets padding and
 * spacing.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.TickerHit
import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.CoroutineScope

/**
 * The states are held by reference, so writes elsewhere to watchItems, refreshing or recentItems
 * change the rows that are built on the next recomposition.
 */
internal class ResearchPullToRefreshContent(
    private val query: MutableState<String>, private val hits: MutableState<List<TickerHit>>, private val scope: CoroutineScope, private val nav: NavController, private val prefs: SelrarelPrefs, private val searching: MutableState<Boolean>, private val displayWatch: List<String>, private val school: State<String>, private val watchItems: MutableState<List<WatchlistItem>>, private val snapshotMap: SnapshotStateMap<String, StockSnapshotResponse>, private val refreshing: MutableState<Boolean>, private val recentItems: MutableState<List<WatchlistItem>>) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
// The horizontal inset is a modifier, so it narrows the whole column. The vertical inset is
// content padding, so the first and last rows start 12 dp in, and content can still scroll through
// that space. The column puts 12 dp between every pair of items.
LazyColumn(
  modifier = Modifier
    .fillMaxSize()
    .padding(horizontal = 16.dp),
  contentPadding = PaddingValues(vertical = 12.dp),
  verticalArrangement = Arrangement.spacedBy(12.dp),
  content = ResearchLazyColumnContent(query, hits, scope, nav, prefs, searching, displayWatch, school, watchItems, snapshotMap, refreshing, recentItems)
)
    }
}
