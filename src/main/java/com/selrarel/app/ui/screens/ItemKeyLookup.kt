package com.selrarel.app.ui.screens

// Maps a lazy list index to the key of the item at that index.
private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // The index must be within items or this throws. The key must not be null.
        return key(items[index])
    }
}
