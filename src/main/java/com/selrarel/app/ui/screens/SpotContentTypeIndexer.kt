/*
 * Returns the content type of the spot at index i.
 */
package com.selrarel.app.ui.screens

class SpotContentTypeIndexer(
    private val contentType: (Any?) -> Any?,
    private val items: List<TodaySpot>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
