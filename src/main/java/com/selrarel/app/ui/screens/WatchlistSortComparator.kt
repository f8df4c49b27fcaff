/*
 * Comparator that ranks items by whether their ticker is watched.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.UpcomingItem

// Orders watched tickers before the others.
internal class WatchlistSortComparator<T : UpcomingItem>(private val watchlist: Set<String>) : Comparator<T> {
  /**
   * The arguments are swapped: a watched a and an unwatched b give compareValues(false, true) < 0,
   * so a sorts first.
   */
  public override fun compare(a: T, b: T): Int = compareValues(watchlist.contains(b.ticker), watchlist.contains(a.ticker))
}
