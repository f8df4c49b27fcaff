/*
 * Emits the rows of a lazy list in a fixed order: KPIs from the response, an optional hits bar,
 * filter tabs, a count line, then one card per visible item. The tabs write the chosen filter into
 * shared mutable state. Each card reads its watchlist membership from state when it is composed.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.selrarel.app.data.model.UpcomingItem
import com.selrarel.app.data.model.UpcomingResponse

internal class PressureRadarLazyColumnContent(
  private val hits: List<UpcomingItem>,
  private val visible: List<UpcomingItem>,
  private val data: UpcomingResponse,
  private val typeFilterDelegate: MutableState<String>,
  private val navController: NavController,
  private val watchlistDelegate: State<List<String>>,
) : Function1<LazyListScope, Unit> {
  public override fun invoke(lazyColumn: LazyListScope) {
    lazyColumn.item(content = {
      RadarKpis(data)
    })
    // Skipped when there are no hits, so the list has no empty bar row.
    if (hits.isNotEmpty()) {
      lazyColumn.item(content = {
        HitsBar(hits)
      })
    }
    // remember keeps one callback instance across recompositions, and that callback writes the
    // selected filter back to the caller's state.
    lazyColumn.item(content = {
      RadarTabs(data, typeFilterDelegate.value, remember { { filter: String -> typeFilterDelegate.value = filter } })
    })
    lazyColumn.item(content = {
      Text(text = "${visible.size} 只票", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
    })
    // The ticker is the key, so tickers in visible must be unique.
    lazyColumn.items(visible, key = { it.ticker }) { item ->
      RadarCard(item, watchlistDelegate.value.contains(item.ticker), navController)
    }
  }
}
