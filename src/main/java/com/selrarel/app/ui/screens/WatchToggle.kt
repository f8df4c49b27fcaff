/*
 * Flips a ticker's watch state in prefs, based on the caller's current isWatched flag.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.prefs.SelrarelPrefs

/** 切换关注状态 */
private suspend fun toggleWatch(prefs: SelrarelPrefs, ticker: String, isWatched: Boolean) {
    if (isWatched) {
        prefs.removeWatch(ticker)
    } else {
        prefs.addWatch(ticker)
    }
}
