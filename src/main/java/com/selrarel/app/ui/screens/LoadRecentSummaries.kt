/*
 * Fetches summaries for recently viewed tickers that are not on the displayed watchlist, sending
 * them as one comma-joined request.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.State
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.WatchlistResponse

internal suspend fun loadRecentSummaries(recent: State<List<String>>, displayWatch: List<String>): WatchlistResponse? {
  val extra = recent.value.filter { it !in displayWatch }

  // No leftover tickers means no request; null also stands for any thrown failure.
  if (extra.isEmpty()) return null

  return try {
    ApiClient.api.watchlist(extra.joinToString(","))
  }catch (e: Throwable) {
null
  }
}
