/*
 * Builds the research screen's list in a fixed order: search bar, leads entry, watchlist header,
 * an optional brief, then exactly one of a skeleton, a pick hero or the watchlist rows, and
 * finally the recently viewed items. It is handed to a LazyColumn as its content lambda, so every
 * branch reads the current state values each time the list content is rebuilt.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.navigation.NavController
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.TickerHit
import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.ui.components.SkeletonList
import kotlinx.coroutines.CoroutineScope

internal class ResearchLazyColumnContent(
    private val query: MutableState<String>, private val hits: MutableState<List<TickerHit>>, private val scope: CoroutineScope, private val nav: NavController, private val prefs: SelrarelPrefs, private val searching: MutableState<Boolean>, private val displayWatch: List<String>, private val school: State<String>, private val watchItems: MutableState<List<WatchlistItem>>, private val snapshotMap: SnapshotStateMap<String, StockSnapshotResponse>, private val refreshing: MutableState<Boolean>, private val recentItems: MutableState<List<WatchlistItem>>) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) = with(listScope) {
item {
  SearchBarItem(query, hits, scope, nav, prefs, searching)
}
item {
  LeadsEntryItem(nav)
}
item {
  WatchlistHeader(displayWatch, school)
}
// The brief is added only when at least one watched item has notFound false; an empty list never
// shows it.
if (watchItems.value.any { !it.notFound }) {
  item(
  content = { WatchAiBriefItem(watchItems, snapshotMap) }
)
}
// Three skeleton rows appear only while refreshing with nothing loaded; with nothing loaded and no
// refresh, the pick hero takes their place.
if (refreshing.value && watchItems.value.isEmpty()) {
  item(
  content = { SkeletonList(3) }
)
}else if(watchItems.value.isEmpty()) {
  item(
  content = { AiPickHeroItem(school, scope, nav, prefs) }
)
}else {
// A blank school keeps the loaded order; otherwise sortByPrimarySchool decides the order.
val watchedOrdered = if (school.value.isNotBlank()) {
      sortByPrimarySchool(watchItems.value, school.value)      } else {
      watchItems.value      }
items(
  count = watchedOrdered.size,
  key = WatchlistItemKey({ it.ticker }, watchedOrdered),
  itemContent = { i -> WatchItemContent(watchedOrdered, snapshotMap, nav, scope, prefs, school).invoke(this, i) }
  )
          // For example, two watched rows get an add-one-more suggestion, while four or more get
          // none.
          if (watchedOrdered.size in 1..3) {
              item(
              content = { AddOneMoreSuggestionItem(displayWatch, school, scope, prefs, nav)(this) }
            )
          }
}
// The header and chip row are added together, and only when recentItems is non-empty.
if (recentItems.value.isNotEmpty()) {
  item(
  content = { RecentlyViewedHeader(recentItems)(this) }
)
item(
  content = { ResearchRecentRow(recentItems.value, onChipClick = { WatchItemClick(nav, it) }) }
)
}
      }

}
