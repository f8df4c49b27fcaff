/*
 * Handles a search-hit tap: launches the watch-list add, opens that ticker's detail screen and
 * sets the query to an empty string.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.TickerHit
import com.selrarel.app.nav.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Search hit row click handler. */
internal fun tickerHitClick(
    scope: CoroutineScope,
    nav: androidx.navigation.NavController,
    hit: TickerHit,
    prefs: com.selrarel.app.data.prefs.SelrarelPrefs,
    query: androidx.compose.runtime.MutableState<String>,
): () -> Unit = {
    scope.launch {
        // Navigation does not wait for this write to finish.
        addWatchTicker(prefs, hit)
    }
    nav.navigate(Screen.StockDetail(hit.ticker).route)
    setResearchQuery(query, "")
}
