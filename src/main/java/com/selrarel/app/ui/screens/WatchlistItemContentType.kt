/*
 * Maps an index to contentType(items[idx]); an out-of-range index throws.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.WatchlistItem

private class WatchlistItemContentType(
    private val contentType: (WatchlistItem) -> Any?,
    private val items: List<WatchlistItem>,
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}
