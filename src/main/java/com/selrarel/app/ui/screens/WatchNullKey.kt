/*
 * Ignores its argument and returns null for every input it receives.
 */
package com.selrarel.app.ui.screens

object WatchNullKey : (Any?) -> Nothing? {
    override fun invoke(o: Any?): Nothing? = null
}
