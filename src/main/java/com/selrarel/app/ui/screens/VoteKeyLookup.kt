/*
 * Looks up the item at an index and returns the key function's result for it.
 */
package com.selrarel.app.ui.screens

internal class VoteKeyLookup(
    private val key: ((Any?) -> Any),
    private val items: List<Any?>,
) {

    fun keyAt(index: Int): Any {
        return key(items[index])
    }
}
