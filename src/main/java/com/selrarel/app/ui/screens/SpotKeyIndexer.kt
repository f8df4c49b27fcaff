/*
 * Returns the key of the spot at index i.
 */
package com.selrarel.app.ui.screens

class SpotKeyIndexer(
    private val key: (Any?) -> Any?,
    private val items: List<TodaySpot>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
