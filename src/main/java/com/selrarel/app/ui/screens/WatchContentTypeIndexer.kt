/*
 * Returns the content type of the watchlist item at index i; out-of-range indexes throw.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.WatchlistItem

class WatchContentTypeIndexer(
    private val contentType: (Any?) -> Any?,
    private val items: List<WatchlistItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
