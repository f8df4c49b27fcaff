/*
 * Maps an index to the string key of items[idx], returned as Any.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.WatchlistItem

internal class WatchlistItemKey(
    private val key: (WatchlistItem) -> String,
    private val items: List<WatchlistItem>,
) : (Int) -> Any {
    override fun invoke(idx: Int): Any = key(items[idx])
}
