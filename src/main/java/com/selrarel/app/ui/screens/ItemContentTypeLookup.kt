package com.selrarel.app.ui.screens

// Maps a lazy list index to the content type of the item at that index.
private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The index must be within items, otherwise this throws IndexOutOfBoundsException.
        return contentType(items[index])
    }
}
