/*
 * Ignores its argument and always returns null, whatever is passed.
 */
package com.selrarel.app.ui.screens

object SpotNullKey : (Any?) -> Nothing? {
    override fun invoke(o: Any?): Nothing? = null
}
