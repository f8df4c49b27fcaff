package com.selrarel.app.ui.screens

/** Default per-item value for the session list: none. */
internal object NoItemKey : (Any?) -> Nothing? {
    /**
     * Returns null for every argument, ignoring the item it is given.
     */
    override fun invoke(item: Any?): Nothing? = null
}
