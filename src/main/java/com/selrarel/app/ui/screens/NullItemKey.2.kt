package com.selrarel.app.ui.screens

// Default content type for lazy list items: none.
private object NullItemKey : (Any?) -> Nothing? {
    /**
     * Null gives every item the same content type, so compositions can be reused across items.
     */
    override fun invoke(item: Any?): Nothing? = null
}
