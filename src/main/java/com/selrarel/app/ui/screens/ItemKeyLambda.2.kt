package com.selrarel.app.ui.screens

// Maps a list index to the key of the item at that index.
class ItemKeyLambda(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Index must be within the bounds of items, or `items[index]` throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
