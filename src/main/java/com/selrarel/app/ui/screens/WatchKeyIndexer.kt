/*
 * Returns the key for the watchlist item at index i, using the captured key function.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.WatchlistItem

class WatchKeyIndexer(
    private val key: (Any?) -> Any?,
    private val items: List<WatchlistItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
