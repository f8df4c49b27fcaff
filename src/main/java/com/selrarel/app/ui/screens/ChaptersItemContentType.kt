/*
 * Adapts a per-item content-type function to lookups by index into items.
 */
package com.selrarel.app.ui.screens

class ChaptersItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
