package com.selrarel.app.ui.screens

// Yields no key for any item.
private object MacroChaptersNullKey : ((Any?) -> Any?) {
    /**
     * The argument is ignored, so the result never depends on the item.
     */
    override fun invoke(item: Any?): Any? = null
}
