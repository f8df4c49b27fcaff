/*
 * Looks up the item at an index and returns the stored content-type function's result for it.
 */
package com.selrarel.app.ui.screens

internal class VoteContentTypeLookup(
    private val contentType: ((Any?) -> Any?),
    private val items: List<Any?>,
) {

    fun contentTypeAt(index: Int): Any? {
        return contentType(items[index])
    }
}
