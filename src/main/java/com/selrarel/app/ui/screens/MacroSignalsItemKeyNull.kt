/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.selrarel.app.ui.screens

private object MacroSignalsItemKeyNull : (Any?) -> Any? {
    override fun invoke(it: Any?): Nothing? = null
}
