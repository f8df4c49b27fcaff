package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.TickerHit

/** Add one ticker to the watch list when a search hit row is clicked. */
internal suspend fun addWatchTicker(
    prefs: com.selrarel.app.data.prefs.SelrarelPrefs,
    hit: TickerHit,
) = prefs.addWatch(hit.ticker)
