/*
 * Fetches summaries for every displayed ticker in one comma-joined request, turning any thrown
 * failure into null.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.WatchlistResponse

internal suspend fun loadWatchSummaries(displayWatch: List<String>): WatchlistResponse? {
  return try {
    ApiClient.api.watchlist(displayWatch.joinToString(","))
  }catch (e: Throwable) {
null
  }
}
